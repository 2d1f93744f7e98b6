/*
 * Imports the "advert" section of a sync payload into the local database. parse reads the whole
 * section as one tree and applies its keys in a fixed order. Campaign ids under "delete" are
 * removed first, then campaigns under "list" are stored, and finally "cfg" replaces every stored
 * config and advert. The session, object mapper and replaceExisting flag are inherited from
 * BaseMapper. That flag chooses insert-or-replace over plain insert throughout.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Advert;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.models.AdvertConfig;
import com.alsadex.utils.CollectionUtils;
import logging.core.Logger;

import java.io.IOException;

public class AdvertMapper extends BaseMapper {

    public AdvertMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {

        try {
            final JsonNode advertNode = parser.readValueAsTree();

            if (advertNode != null) {
                // Deletes run before the "list" import, so a campaign id present in both ends up
                // stored rather than removed.
                if (advertNode.hasNonNull("delete")) {
                    JsonNode deleteList = advertNode.get("delete");
                    deleteCampaigns(deleteList);
                }
                if (advertNode.hasNonNull("list")) {
                    JsonNode campaignList = advertNode.get("list");
                    importCampaigns(campaignList);
                }

                // Unlike the other two keys, "cfg" is checked with has, so "cfg": null still
                // reaches importConfigs. There it clears all stored configs and adverts, since a
                // null node yields no elements.
                if(advertNode.has("cfg")){
                    JsonNode advertCofnig = advertNode.get("cfg");
                    importConfigs(advertCofnig);
                }
            }
        } catch (IOException e) {

            Logger.error(e, "IOException");
            throw new MapperException(e);
        }

        // parse always returns null; its results exist only as rows written through the session.
        return null;
    }

    private void importConfigs(JsonNode advertConfigNode) throws IOException {
        // Every payload with a "cfg" key wipes all configs and adverts first, so configs are a
        // full snapshot rather than a delta. An empty array leaves both tables empty.
        clearAdvertConfigs();
        for (JsonNode configNode : CollectionUtils.toIterable(advertConfigNode.elements())) {
            importConfig(configNode);
        }
    }

    private void importConfig(JsonNode configNode) throws IOException {
        // If binding yields null, both the config and its nested adverts are skipped.
        AdvertConfig advertConfig = objectMapper.treeToValue(configNode, AdvertConfig.class);
        if(advertConfig != null){
            if (replaceExisting) {
                session.getAdvertConfigDao().insertOrReplace(advertConfig);
            } else {
                session.getAdvertConfigDao().insert(advertConfig);
            }
            // Adverts are imported only after their config is written, because each one takes the
            // id read from that config.
            if (configNode.hasNonNull("adverts")) {
                JsonNode advertListNode = configNode.get("adverts");
                importAdverts(advertListNode, advertConfig);
            }
        }
    }

    private void importAdverts(JsonNode advertList, AdvertConfig advertConfig) throws IOException {
        Advert[] adverts = objectMapper.treeToValue(advertList, Advert[].class);
        if (!CollectionUtils.isEmpty(adverts)) {
            for (Advert advert : adverts) {
                // Links each advert to its parent config by id before the batch write.
                advert.setConfigId(advertConfig.getId());
            }
            if (replaceExisting) {
                // The InTx variants write the whole array in a single transaction.
                session.getAdvertDao().insertOrReplaceInTx(adverts);
            } else {
                session.getAdvertDao().insertInTx(adverts);
            }
        }
    }

    /**
     * Clearing configs always clears adverts too, so no advert is left pointing at a removed
     * config.
     */
    private void clearAdvertConfigs() {
        session.getAdvertConfigDao().deleteAll();
        clearAdverts();
    }

    private void clearAdverts(){
        session.getAdvertDao().deleteAll();
    }

    private void importCampaigns(JsonNode campaignArray) throws IOException {
        AdvertCampaign[] campaigns = objectMapper.treeToValue(campaignArray, AdvertCampaign[].class);
        if (!CollectionUtils.isEmpty(campaigns)) {
            if (replaceExisting) {
                session.getAdvertCampaignDao().insertOrReplaceInTx(campaigns);
            } else {
                session.getAdvertCampaignDao().insertInTx(campaigns);
            }
        }
    }

    private void deleteCampaigns(JsonNode deletedCampaignsArray) throws IOException {
        String[] campaignsToDelete = objectMapper.treeToValue(deletedCampaignsArray, String[].class);
        if (!CollectionUtils.isEmpty(campaignsToDelete)) {
            // Campaigns are deleted one primary key at a time; configs and adverts are not touched
            // here.
            for (String campaignId : campaignsToDelete) {
                session.getAdvertCampaignDao().deleteByKey(campaignId);
            }
        }
    }
}
