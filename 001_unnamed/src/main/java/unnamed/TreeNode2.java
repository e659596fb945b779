/*
 * A generic tree contract: parent, child add/remove/contains, a name and a whole-tree visit, plus
 * a default that visits only the direct children.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;

import java.util.Collection;
import java.util.function.Consumer;

public interface TreeNode2<N> {
   @Nullable
   TreeNode2<N> getParent();

   boolean addChild(@Nullable TreeNode2<N> child);

   @NonNull
   Collection<TreeNode2<N>> getChildren();

   boolean removeChild(@NonNull TreeNode2<N> child);

   boolean containsChild(@NonNull TreeNode2<N> child);

   void forEachNode(@Nullable Consumer<TreeNode2<N>> consumer);

   default void forEachChild(@Nullable Consumer<TreeNode2<N>> consumer) {
      // A null consumer makes this do nothing.
      if(consumer != null) {
         this.getChildren().forEach(consumer);
      }
   }

   String getName();
}
