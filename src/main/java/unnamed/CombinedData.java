/*
 * Merges up to five per-type chart data objects (line, bar, scatter, candle, bubble) into one
 * ChartData. Its data set list and value ranges are rebuilt from whichever parts are non-null.
 * getAllData lists the parts in a fixed order: line, bar, scatter, candle, bubble. That order
 * defines the data index that getDataByIndex and both highlight lookups resolve. notifyDataChanged
 * forwards to each part and then recomputes the combined bounds. Because the fields are public and
 * can be reassigned directly, the combined bounds and data sets stay stale until notifyDataChanged
 * or calcMinMax runs.
 */
package unnamed;

import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * Data object that combines line, bar, scatter, candle and bubble data.
 */
public class CombinedData extends ChartData<IEntryDataSet<? extends Entry>>
{

    /**
     * Each part is optional; a null part is skipped by getAllData, notifyDataChanged and therefore
     * by calcMinMax.
     */
    public LineData lineData;
    public BarData  barData;
    public ScatterData scatterData;
    public CandleData  candleData;
    public BubbleData mBubbleData;

    @Override
    public void calcMinMax()
    {
        if (mDataSets == null)
        {
            // The list is created lazily and then emptied, so repeated calls rebuild it rather
            // than appending the same sets twice.
            mDataSets = new ArrayList<>();
        }
        mDataSets.clear();

        // Each max starts at -Float.MAX_VALUE and each min at Float.MAX_VALUE, so the first part's
        // values always replace them; with no parts these sentinels remain.
        mYMax = -Float.MAX_VALUE;
        mYMin = Float.MAX_VALUE;
        mXMax = -Float.MAX_VALUE;
        mXMin = Float.MAX_VALUE;

        mRightAxisMax = -Float.MAX_VALUE;
        mRightAxisMin = Float.MAX_VALUE;
        mLeftAxisMax = -Float.MAX_VALUE;
        mLeftAxisMin = Float.MAX_VALUE;

        List<ChartData> allData = getAllData();

        for (BaseChartData data : allData)
        {

            // Each part recomputes its own ranges first, so the combined values come from fresh
            // numbers. For example, a line y range of 2..8 and a bar y range of 0..5 give a
            // combined mYMin of 0 and mYMax of 8.
            data.calcMinMax();

            List sets = data.getDataSets();
            mDataSets.addAll(sets);

            if (data.getYMax() > mYMax)
            {
                mYMax = data.getYMax();
            }

            if (data.getYMin() < mYMin)
            {
                mYMin = data.getYMin();
            }

            if (data.getXMax() > mXMax)
            {
                mXMax = data.getXMax();
            }

            if (data.getXMin() < mXMin)
            {
                mXMin = data.getXMin();
            }

            // Axis bounds are read from the parts' fields and merged the same way, keeping the
            // left and right axes separate.
            if (data.mRightAxisMax > mRightAxisMax)
            {
                mRightAxisMax = data.mRightAxisMax;
            }

            if (data.mRightAxisMin < mRightAxisMin)
            {
                mRightAxisMin = data.mRightAxisMin;
            }

            if (data.mLeftAxisMax > mLeftAxisMax)
            {
                mLeftAxisMax = data.mLeftAxisMax;
            }

            if (data.mLeftAxisMin < mLeftAxisMin)
            {
                mLeftAxisMin = data.mLeftAxisMin;
            }
        }
    }

    @Override
    public Entry getEntryForHighlight(Highlight highlight)
    {

        // A data index at or past the number of non-null parts yields null instead of an
        // exception.
        if (highlight.getDataIndex() >= getAllData().size())
            return null;

        BaseChartData data = getDataByIndex(highlight.getDataIndex());

        if (highlight.getDataSetIndex() >= data.getDataSetCount())
            return null;

        // The value of the highlighted entry could be NaN - if we are not interested in highlighting a specific value.
        final List<Entry> entries = data.getDataSetByIndex(highlight.getDataSetIndex()).getEntriesForXValue(highlight.getX());
        // Returns the first entry at that x whose y exactly equals the highlight's y; a NaN y
        // matches the first entry at that x, and an empty list gives null.
        for (Entry entry : entries)
            if (entry.getY() == highlight.getY() || Float.isNaN(highlight.getY()))
                return entry;

        return null;
    }

    /**
     * Get dataset for highlight
     */
    public IEntryDataSet<? extends Entry> getDataSetForHighlight(Highlight highlight)
    {

        if (highlight.getDataIndex() >= getAllData().size())
            return null;

        BaseChartData data = getDataByIndex(highlight.getDataIndex());

        if (highlight.getDataSetIndex() >= data.getDataSetCount())
            return null;

        return (IEntryDataSet) data.getDataSets().get(highlight.getDataSetIndex());
    }

    /**
     * Returns the ChartData object at the given index.
     */
    public ChartData getDataByIndex(int index)
    {
        // Indexes follow getAllData order. If only barData and candleData are set, index 0 is the
        // bar part and index 1 the candle part; an out-of-range index makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return getAllData().get(index);
    }

    @Override
    public void notifyDataChanged()
    {
        if (lineData != null) lineData.notifyDataChanged();
        if (barData != null) barData.notifyDataChanged();
        if (candleData != null) candleData.notifyDataChanged();
        if (scatterData != null) scatterData.notifyDataChanged();
        if (mBubbleData != null) mBubbleData.notifyDataChanged();

        // Runs last so the combined bounds are taken from parts that have already refreshed.
        calcMinMax();
    }

    public LineData getLineData()
    {
        return lineData;
    }

    public BarData getBarData()
    {
        return barData;
    }

    public ScatterData getScatterData()
    {
        return scatterData;
    }

    public CandleData getCandleData()
    {
        return candleData;
    }

    public BubbleData getBubbleData()
    {
        return mBubbleData;
    }

    public List<ChartData> getAllData()
    {
        // A new list is built on every call, so changing it does not affect the fields.
        List<ChartData> data = new ArrayList<>();
        if (lineData != null) data.add(lineData);
        if (barData != null) data.add(barData);
        if (scatterData != null) data.add(scatterData);
        if (candleData != null) data.add(candleData);
        if (mBubbleData != null) data.add(mBubbleData);

        return data;
    }
}
