package unnamed;

/**
 * A highlighted chart value: its x and y, the data set it is in and, in combined data, the
 * position of that set's data.
 */
public class Highlight {

    public final float x;
    public final float y;
    public final int dataSetIndex;
    public int dataIndex = -1;

    public Highlight(float x, float y, int dataSetIndex) {
        this.x = x;
        this.y = y;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
