/*
 * Builds one Path from the contents that come before it in a list. adoptPrecedingChildren moves
 * those contents into children. getPath then either appends them all or folds them into one
 * boolean path operation chosen by the merge mode. The child at index 0 is the first operand and
 * all the other children form the second. The three Path fields are reset and reused on each
 * getPath call, so the next call overwrites the returned resultPath.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Combines paths based on merge operations specified in a {@link MergePaths}.
 * <p>
 * This implements {@link ContentAbsorber} which means that all children {@link Content2}'s must
 * be added by {@link #adoptPrecedingChildren(ListIterator)} before {@link #getPath()}
 * is called.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class PathMerger2 implements Content2, ContentAbsorber {

    /**
     * Filled only by adoptPrecedingChildren, in reverse list order: index 0 is the content just
     * before this merger.
     */
    public final List<Content2> children;
    public final String name;
    public final MergePaths mergeMode;

    /**
     * firstPath and remainderPath are scratch operands for applyOp, and resultPath is the object
     * getPath rebuilds and returns.
     */
    public final Path firstPath = new Path();
    public final Path remainderPath = new Path();
    public final Path resultPath = new Path();

    /**
     * Throws on devices older than KitKat, which cannot combine paths.
     */
    public PathMerger2(MergePaths mergeMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
        this.children = new ArrayList<>();
        this.name = mergeMode.getName();
        this.mergeMode = mergeMode;
    }

    /**
     * Concatenates every child's path into resultPath without a boolean operation, so resultPath
     * must already be reset, as getPath does.
     */
    public final void appendChildPaths() {
        for (int i = 0; i < children.size(); i++) {
            resultPath.addPath(children.get(i).getPath());
        }
    }

    @Override
    public void collectPaths(List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
        for (int i = 0; i < children.size(); i++) {
            children.get(i).collectPaths(contentsBefore, contentsAfter);
        }
    }

    @Override
    public Path getPath() {
        resultPath.reset();
        // A hidden merge returns the empty path that was just reset.
        if (mergeMode.isHidden()) {
            return resultPath;
        }
        switch (mergeMode.getMode()) {
            case MERGE:
                appendChildPaths();
                break;
            case ADD:
                applyOp(Path.Op.UNION);
                break;
            case SUBTRACT:
                // REVERSE_DIFFERENCE subtracts the first operand from the second, so the nearest
                // child is cut out of all the others.
                applyOp(Path.Op.REVERSE_DIFFERENCE);
                break;
            case INTERSECT:
                applyOp(Path.Op.INTERSECT);
                break;
            case EXCLUDE_INTERSECTIONS:
                applyOp(Path.Op.XOR);
                break;
        }
        return resultPath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public final void applyOp(Path.Op op) {
        remainderPath.reset();
        firstPath.reset();
        // Walks down only to index 1, so every child except the first lands in remainderPath. A
        // ContentGroup adds each of its paths, moved by the group's transformation matrix.
        for (int i = children.size() - 1; i >= 1; i--) {
            Content2 content = children.get(i);
            if (content instanceof ContentGroup) {
                ContentGroup keyframeAnimation = (ContentGroup) content;
                List<Content2> pathGroupContents = keyframeAnimation.getPathList();
                for (int j = pathGroupContents.size() - 1; j >= 0; j--) {
                    Path path = pathGroupContents.get(j).getPath();
                    path.transform(keyframeAnimation.getTransformationMatrix());
                    remainderPath.addPath(path);
                }
            } else {
                remainderPath.addPath(content.getPath());
            }
        }
        // children must be non-empty here, since get(0) throws on an empty list. A single child
        // leaves remainderPath empty.
        Content2 content = children.get(0);
        if (content instanceof ContentGroup) {
            ContentGroup keyframeAnimation = (ContentGroup) content;
            List<Content2> pathGroupContents = keyframeAnimation.getPathList();
            for (int j = 0; j < pathGroupContents.size(); j++) {
                Path path = pathGroupContents.get(j).getPath();
                path.transform(keyframeAnimation.getTransformationMatrix());
                firstPath.addPath(path);
            }
        } else {
            // set copies the lone path into firstPath, replacing its contents rather than
            // appending to them.
            firstPath.set(content.getPath());
        }
        resultPath.op(firstPath, remainderPath, op);
    }

    @Override
    public void adoptPrecedingChildren(ListIterator<NamedNode> contentsIterator) {
        // Rewinds the iterator past this merger itself, so only contents that come before it are
        // adopted.
        while (contentsIterator.hasPrevious() && contentsIterator.previous() != this) {

            // Do nothing in the loop.
        }
        while (contentsIterator.hasPrevious()) {
            NamedNode content = contentsIterator.previous();
            if (content instanceof Content2) {
                children.add((Content2) content);
                // Removing through the iterator takes each adopted Content2 out of the iterated
                // list; other node types stay in place.
                contentsIterator.remove();
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }
}
