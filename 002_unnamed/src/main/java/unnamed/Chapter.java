package unnamed;

import annotations.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;

public class Chapter implements JsonMappable {

    private String title;
    private Date date;
    private final List<Tag> items;

    /** Creates a new instance of Chapter */
    public Chapter() {
        items = new ArrayList<>(); // create internal tags list
    } //Chapter

    public Chapter(@NonNull String title, Date date, List<Tag> items) {
        this();
        this.title = title;
        this.date = date;
        setItems(items);
    } //Chapter

    public String getTitle()
        {return title;}
    public Date getDate()
        {return date;}
    public void setTitle(@NonNull String title)
        {this.title = title;}
    public void setDate(Date date)
        {this.date = date;}
    public List<Tag> getItems()
        {return items;}

    public void setItems(List<Tag> items) {
        this.items.clear();
        if (!CollectionUtil.isEmpty(items))
            this.items.addAll(items);
    } //setItems

    @Override
    public String toString() {
        return title;
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(strings[4]);

    @Override
    public boolean toJson(JsonObjectBuilder b) {
        Diagnostics[] debug = ColumnarTableModel.getDebugInfo();
        JsonArrayBuilder arrayBuilder = Json.createArrayBuilder();

        Iterator<Tag> iterator = getItems().iterator();
        // without debug info the first element is taken without checking hasNext
        boolean checkNext = debug == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Tag item = iterator.next();
            JsonObjectBuilder tagBuilder = Json.createObjectBuilder();

            if (item.toJson(tagBuilder))
                arrayBuilder.add(tagBuilder);
        }

        b.add(strings[6], getTitle())
            .add(strings[5], dateFormat.format(getDate()))
            .add(strings[0], arrayBuilder.build());

        if (Diagnostics.current() != null) {
            ColumnarTableModel.setDebugInfo(new Diagnostics[1]);
        }
        
        return true;
    } //toJson

    @Override
    public boolean fromJson(JsonObject u) {
        Diagnostics[] debug = ColumnarTableModel.getDebugInfo();
        title = u.getString(strings[3]);

        try {
            date = dateFormat.parse(u.getString(strings[2]));
        } catch (ParseException pe) {
            Log2.log.error(pe.getMessage());
        }

        JsonArray arr = u.getJsonArray(strings[1]);
        
        Iterator<JsonObject> iterator = arr.getValuesAs(JsonObject.class).iterator();
        // without debug info the first element is taken without checking hasNext
        boolean checkNext = debug == null;
        while (!checkNext || iterator.hasNext()) {
            checkNext = true;
            Tag tg = new Tag(iterator.next());

            items.add(tg);
        }
        
        return true;
    }
    
    private static final String[] strings;

    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u000b';
        int offset = -1;
        int key = 59;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 108;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart)
                break;
            // switch to the second packed block
            packed = "";
            packedLength = packed.length();
            partLength = '\b';
            offset = -1;
            key = 15;
            lastPart = true;
        }
        strings = decoded;
    }

} //Chapter
