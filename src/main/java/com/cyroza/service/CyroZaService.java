/*
 * On each start command, logs the URL of the oldest cached statistic, or that the queue is empty,
 * and then wakes the statistic manager's sender.
 */
package com.cyroza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyroza.engine.controller.PTController;
import com.welrano.utils.PTDebug;

/**
 * 调试模式下由 PTController 启动的追踪服务：每次启动时打印缓存中最早的统计数据，并唤醒发送线程。
 */
public class CyroZaService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            PTController controller = PTController.getInstance();
            // pollEvent reads the head without removing it, so logging here does not drop the
            // event.
            com.cyroza.engine.pingback.PingBackEvent next = controller.getStatisticManager().getPingBackCache().pollEvent();
            PTDebug.log_operation("CyroZaService", next == null ? "pingback queue is empty"
                    : "next pingback : " + next.getRequestURL());
            controller.getStatisticManager().notifySendAction();
        } catch (RuntimeException e) {
            // A runtime failure is logged instead of crashing the service.
            PTDebug.log_warning("CyroZaService", e);
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
