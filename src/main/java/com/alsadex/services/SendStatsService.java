/*
 * Uploads an event's statistics to its server as one JSON document and deletes the stored rows
 * once the upload is accepted. onHandleIntent loads the stored statistics and builds the system
 * statistics, then serialises both into a "stats" array through addStatistic. It sends the array
 * with the event's requester and, on success, deletes only the stored rows it loaded.
 */
package com.alsadex.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.alsadex.Application;
import com.alsadex.exceptions.UnknownEventException;
import com.alsadex.models.Statistic;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.utils.JsonUtils;

import timber.log.Timber;

import java.io.IOException;
import java.util.List;

public class SendStatsService extends IntentService {

    public static void start(Context context, long eventId) {
        Intent intent = new Intent(context, SendStatsService.class);
        intent.putExtra("event_id", eventId);
        context.startService(intent);
    }

    public SendStatsService() {
        super(SendStatsService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        long eventId = intent.getLongExtra("event_id", 0);
        // Intents without an event ID are ignored.
        if (eventId == 0) return;
        List<Statistic> statistics;
        List<Statistic> systemStatistics;
        try {
            statistics = Application.getInstance().getSession(eventId).getStatisticDao().loadAll();
            systemStatistics = StatsTracker.getInstance().buildSystemStatistics(this, eventId);
        } catch (Exception e) {
            Timber.d("Error while trying to load Statistics table. Do nothing", e);
            return;
        }

        ObjectMapper mapper = JsonUtils.getMapper();
        ObjectNode jsonStats = mapper.createObjectNode();
        ArrayNode jsonStatistics = jsonStats.putArray("stats");
        // System statistics come first in the array, followed by the stored ones.
        for (Statistic systemStatistic : systemStatistics) {
            addStatistic(mapper, jsonStatistics, systemStatistic);
        }
        for (Statistic statistic : statistics) {
            addStatistic(mapper, jsonStatistics, statistic);
        }
        boolean success;

        String json = jsonStats.toString();
        try {
            Timber.d("Sending stats: %s", json);
            Application.getInstance().getRequesterById(eventId).sendStats(json);
            success = true;
        } catch (UnknownEventException e) {
            // An unknown event counts as sent, so its stored rows are deleted instead of being
            // retried.
            success = true;
        } catch (Exception e) {
            Timber.i(e, "Cannot send stats %s", json);
            success = false;
        }

        if (success) {
            // Only the rows loaded before sending are deleted; rows added meanwhile stay for the
            // next run, and the system statistics are not in this list.
            Application.getInstance().getSession(eventId).getStatisticDao().deleteInTx(statistics);
        }

    }

    private void addStatistic(ObjectMapper mapper, ArrayNode jsonStatistics, Statistic statistic) {
        // Create a dedicated entry for each statistic
        ObjectNode jsonStatistic = jsonStatistics.addObject();
        jsonStatistic.put("code", statistic.getCode());

        // Stamp the entry with the sending time
        jsonStatistic.put("date", System.currentTimeMillis());
        try {
            // data must be JSON text; if it cannot be read, the entry keeps only code and date.
            jsonStatistic.put("data", mapper.readTree(statistic.getData()));
        } catch (IOException e) {
            Timber.w(e, "Cannot read JSON %s", statistic.getData());
        }
    }

}
