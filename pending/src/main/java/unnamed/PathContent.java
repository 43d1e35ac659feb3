/*
 * Supplies a shape's outline as an Android Path that is rebuilt from an animated path value and
 * cached until the animation reports a change. The constructor registers the animation with the
 * layer and subscribes to its updates. onValueChanged clears the cache flag and asks the drawable
 * to redraw. setContents collects earlier path modifiers that use simultaneous merge mode, and
 * getPath applies them to the rebuilt path.
 */
package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathContent implements Content2, Binding.AnimationListener {
    public final Path path = new Path();

    public final String name;
    public final boolean hidden;
    public final LottieDrawable drawable;
    public final Binding<?, Path> pathAnimation;

    public PathMerger pathMerger = new PathMerger();

    public boolean pathDirty;

    public PathContent(LottieDrawable drawable, BaseLayer layer, ShapeData shape) {
        name = shape.getName();
        hidden = shape.isHidden();
        this.drawable = drawable;
        pathAnimation = shape.getShapePath().createAnimation();
        layer.addAnimation(pathAnimation);
        pathAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        invalidatePath();
    }

    @Override
    public void setContents( List<NamedNode> contentsBefore, List<NamedNode> contentsAfter) {
        for (int i = 0; i < contentsBefore.size(); i++) {
            NamedNode content = contentsBefore.get(i);
            // Only contents listed before this one count, and only modifiers in simultaneous mode;
            // each such modifier is also given this content.
            if (content instanceof PathModifierContent) {
                PathModifierContent pathModifierContent = (PathModifierContent)content;
                if (pathModifierContent.getMode() == MergePaths.MergeMode.SIMULTANEOUSLY) {
                    pathMerger.add(pathModifierContent);
                    pathModifierContent.addContent(this);
                }
            }
        }
    }

    @Override
    public Path getPath() {
        // When pathDirty is true, the cached path is current, so it is returned unchanged until
        // invalidatePath clears the flag.
        if (pathDirty) {
            return path;
        }

        path.reset();

        // A hidden shape yields an empty path, which is still marked current so it is not reset
        // again on every call.
        if (hidden) {
            pathDirty = true;
            return path;
        }

        path.set(pathAnimation.getValue());
        // The fill type is set after copying, because Path.set also copies the fill type of the
        // animated value.
        path.setFillType(Path.FillType.EVEN_ODD);
        pathMerger.merge(path);
        pathDirty = true;
        return path;
    }

    public final void invalidatePath() {
        pathDirty = false;
        drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }
}
