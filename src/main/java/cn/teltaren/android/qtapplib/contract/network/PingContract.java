/*
 * Two separate interfaces: checkSpeed returns nothing, so each result reaches the view only
 * through showNetwork.
 */
package cn.teltaren.android.qtapplib.contract.network;

/**
 * The network check: a presenter that measures, a view that shows each measured time.
 */
public interface PingContract {

    interface PingView {
        /** One check's time in ms; negative when the check failed. May be called off the main thread. */
        void showNetwork(float number);
    }

    interface SpeedPresenter {
        void checkSpeed();
    }
}
