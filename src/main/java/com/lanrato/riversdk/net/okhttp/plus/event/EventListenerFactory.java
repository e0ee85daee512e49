/*
 * Measures how long each phase of every OkHttp call takes. The shared factory gives each call its
 * own listener with a sequential id and a start timestamp. Each overridden event callback stores
 * the milliseconds elapsed since that timestamp under the event's name. When the call ends or
 * fails, the stored times are turned into phase durations, joined by the URL, and handed to
 * RiverTracker. Each listener keeps its state in its own map, so timings from concurrent calls
 * stay apart.
 */
package com.lanrato.riversdk.net.okhttp.plus.event;

import android.util.Log;

import com.lanrato.riversdk.core.analytics.RiverTracker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class EventListenerFactory extends EventListener {
    public final static String tag = EventListenerFactory.class.getSimpleName();

    /**
     * OkHttp calls create once per Call, so every call gets a fresh listener and a fresh
     * eventTimes map.
     */
    public static final Factory factory = new Factory() {
        // The AtomicLong keeps ids unique when calls are created on several threads at once. Ids
        // start at 1 and rise by one per call.
        final AtomicLong nextId = new AtomicLong(1L);

        @Override
        public EventListener create(Call call) {
            long callId = nextId.getAndIncrement();
            // The start time is taken when the listener is created, so every stored time,
            // including callStart's, is an offset from that moment.
            return new EventListenerFactory(callId, call.request().url(), System.currentTimeMillis());
        }
    };

    private final long callId;
    private final long startTime;

    /**
     * Maps an event name to milliseconds since startTime. An event that fires more than once
     * overwrites its earlier value, so the last occurrence is what gets reported.
     */
    private Map<String, Long> eventTimes;
    private HttpUrl url;

    public EventListenerFactory(long callId, HttpUrl url, long startTime) {
        this.callId = callId;
        this.startTime = startTime;
        this.eventTimes = new HashMap<>();
        this.url = url;
    }

    /**
     * Every event is logged, then stored. Recording callEnd or callFailed, compared without regard
     * to case, builds and sends the report at once.
     */
    private void recordEvent(String name) {
        Log.d(tag, name);
        // Example: with startTime 1000 and an event at 1250, the value stored is 250.
        long elapsed = System.currentTimeMillis() - startTime;
        eventTimes.put(name, elapsed);

        if (name.equalsIgnoreCase(EventKeys.CALL_END) ||
                name.equalsIgnoreCase(EventKeys.CALL_FAILED)) {
            reportTimings();
        }
    }

    /**
     * Each duration is the difference of two stored offsets. It is added only when both were
     * recorded, so a call that fired no dnsStart or connectStart events (such as one reusing a
     * pooled connection) simply has no DNSLookup or TCPConnect key.
     */
    private void reportTimings() {
        Map<String, Object> durations = new HashMap<>();

        if (eventTimes.get(EventKeys.DNS_END) != null && eventTimes.get(EventKeys.DNS_START) != null) {
            durations.put(EventKeys.DNS_LOOKUP, eventTimes.get(EventKeys.DNS_END) - eventTimes.get(EventKeys.DNS_START));
        }
        if (eventTimes.get(EventKeys.SECURE_CONNECT_START) != null && eventTimes.get(EventKeys.CONNECT_START) != null) {
            // TCPConnect runs from connectStart to secureConnectStart, so it appears only when a
            // TLS handshake began. Example: connectStart 40 and secureConnectStart 95 give 55.
            durations.put(EventKeys.TCP_CONNECT, eventTimes.get(EventKeys.SECURE_CONNECT_START) - eventTimes.get(EventKeys.CONNECT_START));
        }
        if (eventTimes.get(EventKeys.SECURE_CONNECT_END) != null && eventTimes.get(EventKeys.SECURE_CONNECT_START) != null) {
            durations.put(EventKeys.TLS_HANDSHAKE, eventTimes.get(EventKeys.SECURE_CONNECT_END) - eventTimes.get(EventKeys.SECURE_CONNECT_START));
        }
        if (eventTimes.get(EventKeys.REQUEST_BODY_END) != null && eventTimes.get(EventKeys.REQUEST_HEADERS_START) != null) {
            // The request span runs from requestHeadersStart to requestBodyEnd. A request without
            // a body fires no requestBodyEnd, so it has no request entry.
            durations.put(EventKeys.REQUEST, eventTimes.get(EventKeys.REQUEST_BODY_END) - eventTimes.get(EventKeys.REQUEST_HEADERS_START));
        }
        if (eventTimes.get(EventKeys.RESPONSE_BODY_END) != null && eventTimes.get(EventKeys.RESPONSE_HEADERS_START) != null) {
            // Example: responseHeadersStart 300 and responseBodyEnd 420 give a response of 120.
            durations.put(EventKeys.RESPONSE, eventTimes.get(EventKeys.RESPONSE_BODY_END) - eventTimes.get(EventKeys.RESPONSE_HEADERS_START));
        }
        // The total prefers callEnd and falls back to callFailed. Only the failure branch adds
        // isCallFailed, so on success that key is absent rather than false. Example: callStart 2
        // and callFailed 510 give a total of 508 with isCallFailed true.
        if (eventTimes.get(EventKeys.CALL_START) != null) {
            if (eventTimes.get(EventKeys.CALL_END) != null) {
                durations.put(EventKeys.TOTAL, eventTimes.get(EventKeys.CALL_END) - eventTimes.get(EventKeys.CALL_START));
            } else if (eventTimes.get(EventKeys.CALL_FAILED) != null) {
                durations.put(EventKeys.TOTAL, eventTimes.get(EventKeys.CALL_FAILED) - eventTimes.get(EventKeys.CALL_START));
                durations.put(EventKeys.IS_CALL_FAILED, true);
            }
        }
        // The report mixes Long durations, a Boolean flag and the URL string, which is why the map
        // holds Object values.
        if (url != null) {
            durations.put(EventKeys.URL, url.toString());
        }
        reportConnectInfo(durations);
    }

    /**
     * Runs on whichever thread OkHttp delivered callEnd or callFailed on. Because it is public and
     * non-final, a subclass can override it to send the map elsewhere.
     */
    public void reportConnectInfo(Map<String, Object> durations) {
        RiverTracker.getInstance().trackNetElapsed(durations);
    }

    @Override
    public void callStart(Call call) {
        // Each override calls super first, then records its own key, so the stored order follows
        // the order in which OkHttp fires events.
        super.callStart(call);
        recordEvent(EventKeys.CALL_START);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        recordEvent(EventKeys.DNS_START);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEvent(EventKeys.DNS_END);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        recordEvent(EventKeys.CONNECT_START);
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        recordEvent(EventKeys.SECURE_CONNECT_START);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        recordEvent(EventKeys.SECURE_CONNECT_END);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        recordEvent(EventKeys.CONNECT_END);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        recordEvent(EventKeys.CONNECT_FAILED);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        recordEvent(EventKeys.CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        recordEvent(EventKeys.CONNECTION_RELEASED);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        recordEvent(EventKeys.REQUEST_HEADERS_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        recordEvent(EventKeys.REQUEST_HEADERS_END);
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        recordEvent(EventKeys.REQUEST_BODY_START);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        recordEvent(EventKeys.REQUEST_BODY_END);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        recordEvent(EventKeys.RESPONSE_HEADERS_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        recordEvent(EventKeys.RESPONSE_HEADERS_END);
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        recordEvent(EventKeys.RESPONSE_BODY_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        recordEvent(EventKeys.RESPONSE_BODY_END);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Recording this key triggers the report. Anything recorded later on this listener is left
        // out unless another callEnd or callFailed arrives.
        recordEvent(EventKeys.CALL_END);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Triggers the report too, but the total uses callFailed only when no callEnd was
        // recorded.
        recordEvent(EventKeys.CALL_FAILED);
    }

    /**
     * Holds two groups of keys: event names used as keys of eventTimes, and, from DNSLookup
     * onward, the names of the derived entries in the report map.
     */
    static final class EventKeys {
        public static final String URL = "url";
        public static final String CALL_START = "callStart";
        public static final String DNS_START = "dnsStart";
        public static final String DNS_END = "dnsEnd";
        public static final String CONNECT_START = "connectStart";
        public static final String SECURE_CONNECT_START = "secureConnectStart";
        public static final String SECURE_CONNECT_END = "secureConnectEnd";
        public static final String CONNECT_END = "connectEnd";
        public static final String CONNECT_FAILED = "connectFailed";
        public static final String CONNECTION_ACQUIRED = "connectionAcquired";
        public static final String CONNECTION_RELEASED = "connectionReleased";
        public static final String REQUEST_HEADERS_START = "requestHeadersStart";
        public static final String REQUEST_HEADERS_END = "requestHeadersEnd";
        public static final String REQUEST_BODY_START = "requestBodyStart";
        public static final String REQUEST_BODY_END = "requestBodyEnd";
        public static final String RESPONSE_HEADERS_START = "responseHeadersStart";
        public static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
        public static final String RESPONSE_BODY_START = "responseBodyStart";
        public static final String RESPONSE_BODY_END = "responseBodyEnd";
        public static final String CALL_END = "callEnd";
        public static final String CALL_FAILED = "callFailed";

        /**
         * Report keys: all values are milliseconds except isCallFailed (a Boolean) and url (a
         * String).
         */
        public static final String DNS_LOOKUP = "DNSLookup";
        public static final String TCP_CONNECT = "TCPConnect";
        public static final String TLS_HANDSHAKE = "TLSHandshake";
        public static final String REQUEST = "request";
        public static final String RESPONSE = "response";
        public static final String TOTAL = "total";
        public static final String IS_CALL_FAILED = "isCallFailed";
    }

}
