package unnamed;

import annotations.ApiMarker;
import java.util.ArrayList;

/**
 * A node in a tree structure, capable of generating a result by combining the build results of the items
 * of its payload and the build results of its children.
 **/
public class ComponentNode implements Exportable {
   private Layer payload = null;
   private NodeContext context;       // shared with every child node created through addChild(Layer)
   private ComponentNode parent;
   private ArrayList<ComponentNode> children;
    
   public NodeContext getContext() {return context;}
   
   public ArrayList<ContentItem> getItems() {
       return (payload != null) ? payload.getItems() : null;
   }
   
   /**
    * Evaluate an expression against the payload.
    * @param expression - the expression to evaluate
    * @return the result of the expression computation, or null when there is no payload
    **/
   @ApiMarker
   public Object evaluate(String expression) { 
      if (payload != null) {
          return (payload instanceof Evaluator) 
                     ?
                     
                     payload.invoke(strings[2], expression.split(""))
                     
                     : 
                       
                     ColumnValueReader.read(expression, payload);
      }
      return null;
   }
   
   /**
    * Evaluate as string, i.e. do exactly the same as in evaluate(...) but automatically invoke the .toString()
    * method on the result of that, and return the result (an empty string for a null result).
    * @param expression - the expression to evaluate
    **/
   @ApiMarker
   public Object evaluateAsString(String expression) {  
       Object o = evaluate(expression);
       if (o == null) return new String("");
       return o.toString();
   }
   
   public boolean isLeaf() {
       return (children != null && children.size() > 0) ? false : true;
   }
   
   public ComponentNode getParent() {
       return parent;
   }
   
   public ArrayList<ComponentNode> getChildren() {
       return children;
   }
   
   public void setPayload(Layer layer) {
       payload = layer;
   }
   
   public void setParent(ComponentNode node) {
       parent = node;
   }
   
   public Layer getPayload() {
       return payload;
   }
   
   public ComponentNode(NodeContext nodeContext) {
       payload = null;
       children = null;
       parent = null;
       this.context = nodeContext;
   }
   
   public void addChild(Layer layer) {
       ComponentNode nn = new ComponentNode(context);
       nn.setPayload(layer);
       addChild(nn);
   }
   
   public void addChild(ComponentNode node) {
       if (children == null) {
           children = new ArrayList<ComponentNode>();
       }
       children.add(node);
       node.setParent(this);
   }
      
   public ComponentNode findNode(Layer layer) {
      if (children == null) return null;  
      for (ComponentNode node1 : children) {
          if (node1.getPayload() == layer) return node1;
      }
      for (ComponentNode node1 : children) {
          ComponentNode o = node1.findNode(layer);
          if (o != null) return o;
      }
      return null;
   }

   public void removeNode(Layer layer) {
      if (children == null) return;
      ComponentNode n = findNode(layer);
      if (n == null) return;
      ComponentNode parent = n.getParent();
      if (parent == null) return;
      if (parent.getChildren() == null) return;
      parent.getChildren().remove(n);
   }
   
   @Override
   public PageView buildResult(boolean processCallbacks) {
      PageView r = new PageView();
      r.add(new NodeTransferable(this)); 
      ArrayList<ContentItem> items = getItems();
        if (items != null) for (ContentItem item : items) { // collect the build results of the payload's items
            try {
                r.add(item.build(false));
            } catch (Exception ex) {
                Log2.log.error(strings[1]);
                Log2.log.error(Log2.stackTrace(ex));
            }
        }
      if (children != null) for (Exportable child : children) {
            try {
                r.add(child.buildResult(false));
            } catch (Exception ex) {
                Log2.log.error(strings[0]);
                Log2.log.error(Log2.stackTrace(ex));
            }
        }
      if (processCallbacks) {
          r.seal();
      }
      return r;
   }
   

    private static final String[] strings;
    
    static {
        String encodedStrings = "";
        int encodedLength = encodedStrings.length();
        String[] decodedStrings = new String[3];
        int stringIndex = 0;
        int partLength = 39;
        int i = -1;
        while (true) {
            i++;
            char[] elementsArray = encodedStrings.substring(i, i + partLength).toCharArray();
            int l = 0;
            do {
                int mask;
                switch (l % 7) {
                case 0: mask = 81; break;
                case 1: mask = 100; break;
                case 2: mask = 122; break;
                case 3: mask = 2; break;
                case 4: mask = 9; break;
                case 5: mask = 96; break;
                default: mask = 112; break;
                }
                elementsArray[l] ^= 18 ^ mask;
                l++;
            } while (l < elementsArray.length);
            decodedStrings[(stringIndex++)] = new String(elementsArray).intern();
            i += partLength;
            if (i < encodedLength) {
                partLength = (int) encodedStrings.charAt(i);
            } else {
                break;
            }
        }
        strings = decodedStrings;
    }    
}
