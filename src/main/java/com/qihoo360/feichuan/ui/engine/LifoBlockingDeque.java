/*
 * A deque whose insert methods offer, add and put all push at the head, so a consumer taking from
 * the head, as ThreadPoolExecutor does with take and poll, runs the newest task first.
 */
package com.qihoo360.feichuan.ui.engine;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class LifoBlockingDeque<E> extends LinkedBlockingDeque<E> {

    private static final long serialVersionUID = -4854985351588039351L;

    @Override
    public boolean offer(E e) {
        return super.offerFirst(e);
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) throws InterruptedException {
        return super.offerFirst(e, timeout, unit);
    }

    @Override
    public boolean add(E e) {
        return super.offerFirst(e);
    }

    @Override
    public void put(E e) throws InterruptedException {
        super.putFirst(e);
    }

}
