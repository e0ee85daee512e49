/*
 * Base sender that decides which thread sends: connect runs the subclass's send on a new thread
 * when async is true, the default, or on the caller's thread otherwise.
 */
package com.welrano.network;

/**
 * 网络请求发送器。异步模式(默认)在新线程中发送；同步模式在 connect 返回前已回调响应器。
 */
public abstract class PTNetworkClient {
    private boolean async = true;

    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public void connect(final PTRequest request) {
        if (async) {
            // Each async call starts its own thread, so responses can arrive in any order and off
            // the caller's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    send(request);
                }
            }, "PTNetworkClient").start();
        } else {
            send(request);
        }
    }

    /**
     * 发送请求并把结果交给 request 的响应器(可为空)。
     */
    protected abstract void send(PTRequest request);
}
