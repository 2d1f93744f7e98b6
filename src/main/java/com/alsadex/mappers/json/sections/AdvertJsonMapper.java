/*
 * Turns the adverts section of an update into stored campaigns, adverts and advert configurations
 * for one event. parse fetches the event's DAO session and reads the whole section as a tree, and
 * parseRoot handles its keys in a fixed order: deletions, then campaigns, then configurations,
 * then the version. Campaign parsing fills the adverts map with one unsaved advert per campaign
 * id. Configuration parsing edits those same objects in place, and saveAdverts writes them only at
 * the end, so each advert is stored with any config id and rotate value already set.
 */
package com.alsadex.mappers.json.sections;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.AdvertCampaignDao;
import com.alsadex.dao.AdvertConfigDao;
import com.alsadex.dao.AdvertDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.models.Advert;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.models.AdvertConfig;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AdvertJsonMapper extends BaseJsonMapper {
    private AdvertDao advertDao;

    private AdvertConfigDao advertConfigDao;

    private AdvertCampaignDao advertCampaignDao;

    private DaoSession daoSession;

    /**
     * Adverts built from the current payload, keyed by campaign id. parseCampaigns fills it,
     * parseConfigs edits its entries and saveAdverts writes them.
     */
    private HashMap<String, Advert> adverts;

    public AdvertJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        // Reset on every call so adverts from an earlier payload are not saved again.
        adverts = new HashMap<>();

        // Get the event's session
        daoSession = Application.getInstance().getSession(evtId);

        // Get the dao
        advertDao = daoSession.getAdvertDao();
        advertConfigDao = daoSession.getAdvertConfigDao();
        advertCampaignDao = daoSession.getAdvertCampaignDao();

        // Moves the parser onto the section's opening token so readValueAsTree reads the whole
        // section at once. The DAOs above come from the session Application holds for evtId, not
        // from the session passed to the constructor.
        jp.nextToken();

        // Start parsing
        parseRoot(jp);
    }

    private void parseRoot(JsonParser jp) throws IOException {
        JsonNode rootnode = jp.readValueAsTree();

        // Root
        if (rootnode != null) {
            // Advert deletion
            if (rootnode.hasNonNull("delete")) {
                // Deletions run before the list is parsed, so a campaign that is both deleted and
                // listed in the same payload ends up stored again.
                deleteEntries(rootnode.get("delete"));
            }

            // Adverts list
            if (rootnode.hasNonNull("list")) {
                parseCampaigns(rootnode.get("list"));
            }

            // Adverts config
            if (rootnode.hasNonNull("cfg")) {
                // Must run after parseCampaigns, because configurations can only link to adverts
                // already in the map; ids not listed in this payload are ignored.
                parseConfigs(rootnode.get("cfg"));
            }

            // Adverts version
            if (rootnode.hasNonNull("version")) {
                int version = rootnode.get("version").asInt();
                // Stored per event through Application; asInt gives 0 when the value is not
                // numeric.
                Application.getInstance().setAdvVersion(this.evtId, version);
            }

            // Save adverts
            this.saveAdverts();
        }
    }

    /**
     * Writes each advert collected in the map. With replace on, insertOrReplace overwrites a row
     * with the same key.
     */
    private void saveAdverts() {
        for (Map.Entry<String, Advert> entry : this.adverts.entrySet()) {
            if (this.replace) {
                this.advertDao.insertOrReplace(entry.getValue());
            } else {
                this.advertDao.insert(entry.getValue());
            }
        }
    }

    private void parseConfigs(JsonNode configsNode) {
        for (JsonNode configNode : CollectionUtils.toIterable(configsNode.elements())) {
            // Create config
            AdvertConfig config = new AdvertConfig();

            // Module
            if (configNode.hasNonNull("mod")) {
                config.setModule(configNode.get("mod").asText());
            }

            // Location
            if (configNode.hasNonNull("loc")) {
                config.setLoc(configNode.get("loc").asText());
            }

            // Save the config
            long configId;
            // configId is the row id returned by the DAO and becomes the config id set on the
            // linked adverts below.
            if (this.replace) {
                configId = this.advertConfigDao.insertOrReplace(config);
            } else {
                configId = this.advertConfigDao.insert(config);
            }

            // Adverts id for that configuration
            if (configNode.hasNonNull("adv")) {
                // adv is a comma-separated list of campaign ids: "12,15" splits into "12" and
                // "15", and each is looked up in the adverts map. The split is on commas only, so
                // a space stays part of the id and prevents a match.
                String advIds = configNode.get("adv").asText();
                if (!TextUtils.isEmpty(advIds)) {
                    for (String advId : advIds.split(",")) {
                        // Get the advert
                        Advert advert = this.adverts.get(advId);

                        // Link to that configuration
                        if (advert != null) {
                            advert.setConfigId(configId);

                            // Advert rotate
                            if (configNode.hasNonNull("rotate")) {
                                // If two configurations name the same advert, the later one's
                                // config id wins, while rotate changes only when the later
                                // configuration carries one.
                                advert.setRotate(configNode.get("rotate").asInt());
                            }
                        }
                    }
                }
            }
        }
    }

    private void parseCampaigns(JsonNode campaignsNode) {
        // The campaign id is read without a presence check, so each entry is expected to carry
        // one. It is also the map key for the advert built below, so a repeated id makes the later
        // entry's advert replace the earlier one.
        for (JsonNode campaign : CollectionUtils.toIterable(campaignsNode.elements())) {
            // create campaign
            AdvertCampaign c = new AdvertCampaign();

            // Campaign id
            c.setId(campaign.get("id").asText());

            // Campaign name
            if (campaign.hasNonNull("name")) {
                c.setName(campaign.get("name").asText());
            }

            // Campaign target type
            if (campaign.hasNonNull("targettype")) {
                c.setTargetType(campaign.get("targettype").asText());
            }

            // Campaign target
            if (campaign.hasNonNull("target")) {
                c.setTarget(campaign.get("target").asText());
            }

            // Campaign src
            if (campaign.hasNonNull("src")) {
                c.setSrc(campaign.get("src").asText());
            }

            // Save campaign
            if (this.replace) {
                this.advertCampaignDao.insertOrReplace(c);
            } else {
                this.advertCampaignDao.insert(c);
            }

            // create advert
            Advert a = new Advert();

            // Advert campaign
            a.setCampaignId(c.getId());

            // Priority is -1
            a.setPrio(-1);

            // Advert exhibition time
            if (campaign.hasNonNull("time")) {
                a.setTime(campaign.get("time").asInt());
            }

            // Add to list
            this.adverts.put(c.getId(), a);
        }
    }

    /**
     * Each element is a campaign id. The campaign row and all adverts pointing at it are removed
     * directly in the database, without detaching cached entities from the DAO session.
     */
    private void deleteEntries(JsonNode deleteNode) {
        for (JsonNode entry : CollectionUtils.toIterable(deleteNode.elements())) {
            // Get the id
            String id = entry.asText();

            // Delete the campaign
            this.advertCampaignDao.deleteByKey(id);

            // Delete the adverts of that campaign
            this.advertDao.queryBuilder()
                    .where(AdvertDao.Properties.CampaignId.eq(id))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
    }
}
