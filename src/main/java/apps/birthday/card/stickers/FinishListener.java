/*
 * Callback contract with a single no-argument method that reports some work has finished.
 */
package apps.birthday.card.stickers;

public interface FinishListener {

    void onFinished();
}
