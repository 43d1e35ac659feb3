/*
 * Builds, for each mask in a list, one path animation and one opacity animation, held in two lists
 * aligned by index with the masks. Entry i of getPathAnimations and getOpacityAnimations belongs
 * to entry i of getShapes. The mask list is kept as given, so later changes to it would break that
 * alignment.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.model.content.ShapeData;

import java.util.ArrayList;
import java.util.List;

public class ShapeAnimationGroup {
    public final List<Binding<Integer, Integer>> opacityAnimations;
    public final List<Binding<ShapeData, Path>> pathAnimations;
    public final List<Mask> shapes;

    public ShapeAnimationGroup(List<Mask> list) {
        this.shapes = list;
        this.pathAnimations = new ArrayList<>(list.size());
        this.opacityAnimations = new ArrayList<>(this.shapes.size());
        for (int i = 0; i < this.shapes.size(); i++) {
            this.pathAnimations.add(this.shapes.get(i).getMaskPath().createAnimation());
            this.opacityAnimations.add(this.shapes.get(i).getOpacity().createAnimation());
        }
    }

    public List<Binding<ShapeData, Path>> getPathAnimations() {
        return this.pathAnimations;
    }

    public List<Mask> getShapes() {
        return this.shapes;
    }

    public List<Binding<Integer, Integer>> getOpacityAnimations() {
        return this.opacityAnimations;
    }
}
