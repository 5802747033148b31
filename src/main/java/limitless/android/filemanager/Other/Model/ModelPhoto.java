/*
 * A plain holder for one image's MediaStore values, built through the no-argument constructor and
 * setters or through the twelve-argument one. Every field has a getter and a setter, including
 * selected. Dimensions, size, dates and coordinates are strings, so callers must parse them before
 * comparing or computing.
 */
package limitless.android.filemanager.Other.Model;

/**
 * One image. Every MediaStore value is kept as a string.
 */
public class ModelPhoto {

    private String id;
    private String name;
    private String path;
    /**
     * This is stored exactly as given, and nothing here checks or parses it.
     */
    private String orientation;
    private String dateTaken;
    private String dateAdded;
    /**
     * Height is declared before width, and the constructor takes them in that same order.
     */
    private String height;
    private String width;
    private String size;
    /**
     * Latitude and longitude are separate strings, and either can be set without the other.
     */
    private String latitude;
    private String longitude;
    /**
     * This is the only model here with both isSelected and setSelected.
     */
    private boolean selected;

    public ModelPhoto() {
    }

    /**
     * The arguments are assigned in the order listed, with height before width. Because all of
     * them are strings, passing width and height the wrong way round compiles and silently swaps
     * the dimensions.
     */
    public ModelPhoto(String id, String name, String path, String orientation, String dateTaken,
                      String dateAdded, String height, String width, String size,
                      String latitude, String longitude, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.orientation = orientation;
        this.dateTaken = dateTaken;
        this.dateAdded = dateAdded;
        this.height = height;
        this.width = width;
        this.size = size;
        this.latitude = latitude;
        this.longitude = longitude;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public String getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(String dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
