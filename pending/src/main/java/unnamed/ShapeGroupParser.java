/*
 * Builds a ShapeGroup from one JSON object's fields, reading until hasNext is false; the reader
 * must already be inside the object, because nothing here opens or closes it. Unmatched keys are
 * skipped, and absent keys leave a null name, not hidden, and no items.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShapeGroupParser {

    public static JsonReader.Options NAMES = ((JsonReader.Options) null).of("nm", "hd", "it");

    public static ShapeGroup parseShapeGroup(JsonReader reader, ParseConfig config) throws IOException {
        String name = null;
        boolean hidden = false;
        List<Content> items = new ArrayList<>();
        while (reader.hasNext()) {
            // Cases 0, 1 and 2 follow the order of the keys passed to NAMES, so reordering that
            // list changes which branch reads which value.
            switch (reader.selectName(NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    hidden = reader.nextBoolean();
                    break;
                case 2:
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Content item = ShapeItemParser.parse(reader, config);
                        // Items for which ShapeItemParser returns null are dropped, so the list
                        // can be shorter than the JSON array.
                        if (item != null) {
                            items.add(item);
                        }
                    }
                    reader.endArray();
                    break;
                default:
                    reader.skipValue();
            }
        }
        return new ShapeGroup(name, items, hidden);
    }
}
