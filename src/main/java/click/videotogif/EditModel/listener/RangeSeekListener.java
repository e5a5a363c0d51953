package click.videotogif.EditModel.listener;

import click.videotogif.EditModel.View.RangeSeekBarView;

/**
 * 拖动范围进度条监听器
 */
public interface RangeSeekListener {

    /**
     * 拖动方块被按下
     */
    void onThumbPressed(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

    /**
     * 拖动方块被移动
     */
    void onThumbMoved(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

    /**
     * 拖动方块被释放
     */
    void onThumbReleased(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

    /**
     * 范围进度条被拖动
     */
    void onRangeSeeked(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

}
