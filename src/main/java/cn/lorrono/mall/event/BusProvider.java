package cn.lorrono.mall.event;

import com.squareup.otto.Bus;

/**
 * Holds the one event bus that the screens post to and subscribe on.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
