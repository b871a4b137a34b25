package alretor.worldwidetime;

/**
 * Runs prepareDatabase on whichever thread executes this runnable.
 */
class ControllerRunnable implements Runnable {
    private final DatabaseInitThread controller;

    ControllerRunnable(final DatabaseInitThread controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.activity.prepareDatabase();
    }
}
