/*
 * Plain holder whose public fields are set by the constructor and can be changed freely; it has no
 * logic.
 */
package gallery;

/**
 * One message card: the text shown over the frame, its background color, and the name that the
 * shared picture is saved under.
 */
public class Item {
    public int id;
    public String name;
    public String text;
    public String color;

    public Item(int id, String name, String text, String color) {
        this.id = id;
        this.name = name;
        this.text = text;
        this.color = color;
    }
}
