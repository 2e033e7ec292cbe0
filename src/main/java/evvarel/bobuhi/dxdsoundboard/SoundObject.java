package evvarel.bobuhi.dxdsoundboard;

/**
 * One sound of the board: the name shown on its button and the raw resource it plays.
 */
public class SoundObject {

    private String itemName;
    /**
     * This is boxed, but the only constructor takes an int, so it is never null.
     */
    private Integer itemID;

    public SoundObject(String itemName, int itemID) {
        this.itemName = itemName;
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getItemID() {
        return itemID;
    }
}
