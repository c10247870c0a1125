/*
 * Carries one number that PageFragment both matches against its page number and passes to
 * setCurrentItem.
 */
package pl.quaderex.publisher.zooming.events;

public class SettCurrentItemEvent {
    private int mNumber;


    public SettCurrentItemEvent(int nr) {
        setNumber(nr);
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int mNumber) {
        this.mNumber = mNumber;
    }
}
