package click.videotogif.EditModel.listener;

/**
 * Parameterless notification; implementations receive no data about the triggering event.
 */
public interface Callback {

    /**
     * Called when the event is triggered
     */
    void onTriggered();

}
