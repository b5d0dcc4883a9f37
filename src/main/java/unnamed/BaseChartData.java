/*
 * calcMinMax walks every data set and widens the overall x and y bounds, along with separate y
 * bounds for the left and right axes. notifyDataChanged only reruns it, so the getters report
 * stale bounds until it is called after the list changes. getEntryForHighlight maps a Highlight's
 * data set index, x and y back to an entry.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets of a chart and the bounds of their values, overall and per y axis.
 */
public class BaseChartData<T extends IDataSet<? extends Entry>> {

    /**
     * Bounds start inverted, with max at -MAX_VALUE and min at MAX_VALUE, so the first set's
     * values replace both; with no data sets they stay inverted.
     */
    protected float mYMax = -Float.MAX_VALUE;
    protected float mYMin = Float.MAX_VALUE;
    protected float mXMax = -Float.MAX_VALUE;
    protected float mXMin = Float.MAX_VALUE;
    protected float mLeftAxisMax = -Float.MAX_VALUE;
    protected float mLeftAxisMin = Float.MAX_VALUE;
    protected float mRightAxisMax = -Float.MAX_VALUE;
    protected float mRightAxisMin = Float.MAX_VALUE;

    protected List<T> mDataSets = new ArrayList<>();

    /** Recomputes the bounds from the data sets. */
    public void calcMinMax() {
        mYMax = mLeftAxisMax = mRightAxisMax = -Float.MAX_VALUE;
        mYMin = mLeftAxisMin = mRightAxisMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;
        for (T set : mDataSets) {
            mYMax = Math.max(mYMax, set.getYMax());
            mYMin = Math.min(mYMin, set.getYMin());
            mXMax = Math.max(mXMax, set.getXMax());
            mXMin = Math.min(mXMin, set.getXMin());
            // Any dependency other than LEFT counts toward the right axis, so a set with y from 2
            // to 9 that is not LEFT leaves the left bounds untouched.
            if (set.getAxisDependency() == IDataSet.AxisDependency.LEFT) {
                mLeftAxisMax = Math.max(mLeftAxisMax, set.getYMax());
                mLeftAxisMin = Math.min(mLeftAxisMin, set.getYMin());
            } else {
                mRightAxisMax = Math.max(mRightAxisMax, set.getYMax());
                mRightAxisMin = Math.min(mRightAxisMin, set.getYMin());
            }
        }
    }

    /** Call after the data sets changed. */
    public void notifyDataChanged() {
        calcMinMax();
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return mDataSets.get(index);
    }

    public float getYMax() {
        return mYMax;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public float getXMin() {
        return mXMin;
    }

    /** The entry a highlight points at; a NaN highlight y takes the first entry at its x. */
    public Entry getEntryForHighlight(Highlight highlight) {
        // An index past the end gives null instead of throwing, but a negative index still throws
        // from get.
        if (highlight.getDataSetIndex() >= mDataSets.size()) return null;
        for (Entry entry : mDataSets.get(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getX())) {
            // y is matched exactly. For entries (3,5) and (3,7) in that order, a highlight with y
            // 7 picks (3,7), while a NaN y picks (3,5).
            if (entry.getY() == highlight.getY() || Float.isNaN(highlight.getY())) return entry;
        }
        return null;
    }
}
