package unnamed;

import annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class PageWorker
{
    private Document2 project;
    private Path pagePath;
    private PCConstraint page;
    private BoundingBox transform;
    private Graph layout;
    private float scale;
    private boolean visible;
    private ViewState state;
    
    //metadata
    private String name;
    private String author;
    private String category;
    private String kind; 
    private int order;
    
    private final CompletableFuture<Void> loadFuture;

    private static final String[] STRINGS;

    // string table, decoded once at class load
    static
    {
        String[] strings = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int index = -1;
        int key = 6;
        boolean lastPart = false;
        
        while(true)
        {
            index++;
            String chunk = data.substring(index, index + chunkLength);
            char[] chars = chunk.toCharArray();
            int pos = 0;
            
            do
            {
                int mask;
                
                switch(pos % 7)
                {
                    case 0:
                        mask = 63;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 65;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 80;
                        break;
                }
                
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            }
            while(pos < chars.length);
            
            strings[count++] = new String(chars).intern();
            
            if((index += chunkLength) < dataLength)
            {
                chunkLength = data.charAt(index);
                continue;
            }
            
            if(lastPart)
                break;
            
            data = "";
            dataLength = "".length();
            chunkLength = '\u0005';
            index = -1;
            key = 12;
            lastPart = true;
        }
        
        STRINGS = strings;
    }

    
    public Graph getLayout()
    {
        return layout;
    }
    
    /**
     * <p>getProject.</p>
     *
     * @return a {@link unnamed.Document2} object.
     */
    public Document2 getProject()
    {
        return project;
    }
    
    /**
     * <p>Getter for the field <code>page</code>.</p>
     *
     * @return a {@link unnamed.PCConstraint} object.
     */
    public PCConstraint getPage()
    {
        return page;
    }
    
    /**
     * <p>Getter for the field <code>scale</code>.</p>
     *
     * @return a float
     */
    public float getScale()
    {
        return isDone() ? 1f : scale;
    }
    
    public ViewState getState()
    {
        return state;
    }

    
    public String getName()
    {
        return name;
    }
    
    public BoundingBox getTransform()
    {
        return transform;
    }
    
    
    public boolean isVisible()
    {
        if(getPage() == null)
            return false;
        
        return getPage().isVisible();
    }
    

    
    /**
     * <p>getPageFile.</p>
     *
     * @return a {@link unnamed.PageFile} object.
     */
    @Nullable
    public PageFile getPageFile()
    {
        if(getPage() == null)
            return null;
        
        return getPage().getPageFile();
    }
    
    

    
    /**
     * <p>Constructor for PageWorker.</p>
     *
     * @param project a {@link unnamed.Document2} object.
     * @param xmlMetadata a {@link java.nio.file.Path} object.
     * @param pageFile a {@link java.nio.file.Path} object.
     */
    public PageWorker(Document2 project, Path xmlMetadata, Path pageFile)
    {
        layout = new Graph();
        page = null;
        
        transform = new BoundingBox();
        
        visible = true;
        state = new ViewState();
        
        category = STRINGS[24];
        order = 1;
        kind = STRINGS[0];
        
        this.project = project;
        pagePath = pageFile;
        
        if(pagePath == null)
        {
            Log2.logger.warn(STRINGS[4]);
            Log2.logger.warn(Log2.stackTrace(new Throwable(STRINGS[8])));
        }
        
        if(xmlMetadata != null)
            loadXml(xmlMetadata);
      
        
        java.util.function.Consumer<Float> progress = null;
        
        EventBus bus = EventBus.getInstance();
        
        if(bus != null)
        {
            progress = x -> 
            {
                scale = x;
                bus.dispatch(EditorEvent.UPDATE_3DVIEW, null);
            };
        }
        
        openPage();
        
        final java.util.function.Consumer<Float> pval = progress;
       
        //loadContent is potentially very expensive - firstly because the file must load into memory, and secondly because the file must be parsed
        // To prevent blocking, we load async
        loadFuture = CompletableFuture.runAsync(() -> loadContent(pval))
                .exceptionally(ex -> 
                {
                    Log2.logger.error(STRINGS[21]);
                    Log2.logger.error(Log2.stackTrace(ex));
                    return null;
                });
        
    }//end constructor
    
    
    /**
     * <p>isDone.</p>
     *
     * @return a boolean
     */
    public boolean isDone()
    {
        return loadFuture.isDone();
    }
    
    public boolean isLoading()
    {
        return loadFuture.isDone() == false;
    }
    
    
    /**
     * <p>refresh.</p>
     */
    public void refresh()
    {
        if(getPage() == null) //no page opened
            return;
        
        getPage().refresh();
    }
    
    
    /**
     * <p>openPage.</p>
     *
     * @return a boolean
     */
    private boolean openPage()
    {
        if(PageFile.isValid(pagePath))
        {
            Log2.logger.info(STRINGS[1] + pagePath + STRINGS[33]);
            
            page = new XmlPageSource(project, pagePath, name, STRINGS[9], false);
        }
        else
            Log2.logger.warn(STRINGS[6] + pagePath + STRINGS[20]);
        
        return getPage() != null;
    }//end openPage()
    
    
    /**
     * <p>loadContent.</p>
     *
     * @param intermediate a {@link java.util.function.Consumer} object.
     * @return a boolean
     */
    private boolean loadContent(Consumer<Float> intermediate)
    {
        if(page == null)
        {
            Log2.logger.error(STRINGS[2]);
            return false;
        }
        
        page.loadContent(intermediate);
        
        Log2.logger.info(STRINGS[14] + pagePath + STRINGS[10]);
        
        return getPage() != null;
    }//end loadContent
    
    
    

    public void loadXml(Path xmlMetadata)
    {
        Path projectPath = xmlMetadata;

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder;
        Document dRead = null;

        File projectFile = projectPath.toFile();
        try 
        {
                // keep external entities out of the parsed document
                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

                dBuilder = dbFactory.newDocumentBuilder();

                dRead = dBuilder.parse(projectFile);
        } catch (ParserConfigurationException | SAXException | IOException e)
        {
                Log2.logger.error(Log2.stackTrace(e));
            }

            if(dRead == null)
                return;

            dRead.getDocumentElement().normalize();

            
            
            
        /*
         *  METADATA
         */

        Element e = dRead.getDocumentElement();

        //get page name
        String pageName = XmlUtils.getChildText(e, STRINGS[27]);

            if(pageName != null)
                name = pageName.trim();
            else
                name = "";

            //get page's author
            String pageAuthor = XmlUtils.getChildText(e, STRINGS[3]);

            if(pageAuthor != null)
                author = pageAuthor.trim();
            else
                author = "";
            
            String pageCategory = XmlUtils.getChildText(e, STRINGS[22]);

            if(pageCategory != null)
                category = pageCategory.trim();
            else
                category = "";
            
        
            String pageOrder = XmlUtils.getChildText(e, STRINGS[28]);

            if(pageOrder != null)
                order = Integer.parseInt(pageOrder.trim());
            else
                order = 0;
            
            
            
        String pageKind = XmlUtils.getChildText(e, STRINGS[15]);

        if(pageKind != null)
            kind = pageKind;
        else
            kind = STRINGS[17];
        
        


       String visibleString = XmlUtils.getChildText(e, STRINGS[19]);

        // a missing value leaves visibility unchanged; only an empty value counts as visible
        if(visibleString != null)
        {
           if(!visibleString.equals(""))
              visible = false;
           else
              visible = true;
        }
            
            
            
            
        // LOAD TRANSFORM
            
        transform = new BoundingBox();
            
        String transformXString = XmlUtils.getChildText(e, STRINGS[32]);
            
        if(transformXString != null)
        {
            String[] transformXValues = transformXString.trim().split(" ");
                
            transform.include(-Float.parseFloat(transformXValues[0].trim()), Float.parseFloat(transformXValues[2].trim()), Float.parseFloat(transformXValues[1].trim()));
        }
            
            
        String transformYString = XmlUtils.getChildText(e, STRINGS[13]);
            
        if(transformYString != null)
        {
            String[] transformYValues = transformYString.trim().split(" ");
                
            transform.include(-Float.parseFloat(transformYValues[0].trim()), Float.parseFloat(transformYValues[2].trim()), Float.parseFloat(transformYValues[1].trim()));
        }
        
    }//end loadXml()
    

    
    public void saveXml(String projectFilePath)
    {
        try 
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document dWrite = dBuilder.newDocument();
                
            Element rootElement = dWrite.createElement(STRINGS[31]);
            dWrite.appendChild(rootElement);
            
            
            //write page name
            {
                Element node = dWrite.createElement(STRINGS[7]);
                node.appendChild(dWrite.createTextNode(name != null ? name : ""));
                rootElement.appendChild(node);
            }
            
            //write page's author
            {
                Element node = dWrite.createElement(STRINGS[29]);
                node.appendChild(dWrite.createTextNode(String.valueOf(author)));
                rootElement.appendChild(node);
            }
            
            //write page's cat
            {
                Element node = dWrite.createElement(STRINGS[12]);
                node.appendChild(dWrite.createTextNode(String.valueOf(category)));
                rootElement.appendChild(node);
            }
            
            //write page order
            {
                Element node = dWrite.createElement(STRINGS[25]);
                node.appendChild(dWrite.createTextNode(Integer.toString(order)));
                rootElement.appendChild(node);
            }
            
            //write kind
            {
                Element node = dWrite.createElement(STRINGS[18]);
                node.appendChild(dWrite.createTextNode(String.valueOf(kind)));
                rootElement.appendChild(node);
            }
            
            
            
            //write visibility
            {
                int visibility = 0;
                
                if(visible)
                    visibility = 1;
                
                Element node = dWrite.createElement(STRINGS[11]);
                node.appendChild(dWrite.createTextNode(Integer.toString(visibility)));
                rootElement.appendChild(node);
            }
            
            //write transform
            {
                //write min point
                {
                    Element node = dWrite.createElement(STRINGS[26]);
                    node.appendChild(dWrite.createTextNode(-transform.getMin().x + " " + transform.getMin().z + " " + transform.getMin().y));
                    rootElement.appendChild(node);
                }
                
                //write max point
                {
                    Element node = dWrite.createElement(STRINGS[30]);
                    node.appendChild(dWrite.createTextNode(-transform.getMax().x + " " + transform.getMax().z + " " + transform.getMax().y));
                    rootElement.appendChild(node);
                }
            }
            
            
            
                
               
            //write to file
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(STRINGS[23], STRINGS[5]);
               
            transformer.setOutputProperty(STRINGS[16], "");

               
            DOMSource source = new DOMSource(dWrite);
               
            File file = new File(projectFilePath);
            StreamResult result = new StreamResult(file);
            transformer.transform(source, result);
        } 
        catch (ParserConfigurationException e) //DocumentBuilderFactory config
        {
            Log2.logger.debug(Log2.stackTrace(e));
        }
        catch(TransformerException e) //transformer.transform
        {
            Log2.logger.debug(Log2.stackTrace(e));
        }
        
    }
    
    
    
    /**
     * <p>applyAsync.</p>
     *
     * @param function a {@link java.util.function.Function} object.
     * @param <T> a T object.
     * @return a {@link java.util.concurrent.CompletableFuture} object.
     */
    public <T> CompletableFuture<T> applyAsync(Function<PageWorker, T> function)
    {
        //if content already loaded, then start thenApply immediately
        if(isDone())
        {
            
            
            CompletableFuture<PageWorker> future = CompletableFuture.supplyAsync(() -> this);
            return future.thenApply(function);
        }
        
        return loadFuture.thenApply((Void) -> this).thenApply(function);
    }
    
    
    /**
     * <p>hasSource.</p>
     *
     * @return a boolean
     */
    public boolean hasSource()
    {
        if(getPage() instanceof XmlPageSource)
            return true;
        
        if(PageFile.isValid(pagePath))
            return true;
        
        return false;
    }
    
    
    
    /**
     * <p>getLoadResult.</p>
     *
     * @return a {@link unnamed.LoadResult} object.
     */
    public LoadResult<PageFile> getLoadResult()
    {
        PCConstraint pgfl = getPage();
        
        if(pgfl instanceof XmlPageSource)
            return ((XmlPageSource)pgfl).getLoadResult();

        return null;
    }
    
    
    
    /**
     * <p>buildSurface.</p>
     *
     * @param validate a boolean
     * @return a {@link unnamed.PageView} object.
     */
    public PageView buildSurface(boolean validate)
    {
        if(getPageFile() == null)
            return null;
        
        PageFile pf = getPageFile();
        
        SurfaceBuilder sb = new SurfaceBuilder();
        
        sb.setPageFile(pf);
        
        PageView bp = sb.build(false);

        if(validate)
            bp.seal();
        
        return bp;
    }
    
}
