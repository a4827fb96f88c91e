/*
 * Pairs a count with the filter parameters it belongs to; the count starts at zero and the
 * parameters as an empty OR filter.
 */
package io.caltevia.sdk;

public class TotalCountHelper {
    private int count;

    private TotalCountFilterParams filterParams = new TotalCountFilterParams();

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public TotalCountFilterParams getFilterParams() {
        return filterParams;
    }

    public void setFilterParams(TotalCountFilterParams filterParams) {
        this.filterParams = filterParams;
    }
}
