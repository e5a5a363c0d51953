/*
 * Callback contract that receives a range's lower bound, upper bound and length.
 */
package click.videotogif.EditModel.listener;

public interface RangeChangeListener {
    void onRangeChanged(float min, float max, float length);
}
