package alretor.worldwidetime;

/**
 * Runs initFromIntent, the settings entry point, once the database init thread is done.
 */
class ControllerRunnable implements Runnable {
    private final DatabaseInitThread controller;

    ControllerRunnable(final DatabaseInitThread controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.activity.initFromIntent();
    }
}
