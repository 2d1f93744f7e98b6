/*
 * Imports the "infos" section: the InfoEvent record, the splash screens and a large authentication
 * block. parseInfo reads the whole section as one tree, replaces the single InfoEvent row, and
 * then passes the "splashs" and "authentication" subtrees to their importers. Each authentication
 * subsection that is present clears its own table before inserting new data, so subsections absent
 * from the payload keep their previous rows. Registration structures and their fields are read
 * from the same registration node, with fields collected structure by structure.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.AuthField;
import com.alsadex.models.AuthGeneral;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.AuthLoginConnectors;
import com.alsadex.models.AuthMyVisit;
import com.alsadex.models.AuthNotLogged;
import com.alsadex.models.AuthProfileMenu;
import com.alsadex.models.AuthSocialComplete;
import com.alsadex.models.AuthStructure;
import com.alsadex.models.AuthentRegistration;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.SocialCompleteItem;
import com.alsadex.models.Splash;
import com.alsadex.utils.CollectionUtils;
import logging.core.Logger;

import java.io.IOException;

public class InfoMapper extends BaseMapper {

    public InfoMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseInfo(parser);
    }

    public InfoEvent parseInfo(JsonParser parser) throws MapperException {
        Logger.debug("Parsing Info...");
        try {

            // Reading the full tree once lets the same node feed both the InfoEvent binding and
            // the nested importers.
            final JsonNode node = objectMapper.readTree(parser);

            final InfoEvent info = objectMapper.treeToValue(node, InfoEvent.class);
            // The InfoEvent table is emptied only when binding produced a non-null object.
            if (info != null) {
                Logger.debug("Parsed info: %s", info.toString());
                session.getInfoEventDao().deleteAll();
                session.getInfoEventDao().insert(info);
            }

            if (node.hasNonNull("splashs")) {
                importSplashes(node.get("splashs"));
            }
            if (node.hasNonNull("authentication")) {
                importAuthentication(node.get("authentication"));
            }

            return info;

        } catch (IOException e) {
            throw new MapperException("Error while trying to parse InfoEvent object", e);
        }
    }

    private void importSplashes(JsonNode splashList) throws IOException {
        // Splashes are cleared whenever the key is present, so an empty array removes all of them.
        session.getSplashDao().deleteAll();
        final Splash[] splashes = objectMapper.treeToValue(splashList, Splash[].class);
        if (!CollectionUtils.isEmpty(splashes)) {
            for (Splash splash : splashes) {
                // Each splash is tagged with this mapper's visitId before the batch insert.
                splash.setEventId(visitId);
            }
            session.getSplashDao().insertInTx(splashes);
        }
    }

    private void importAuthentication(final JsonNode authenticationNode) throws IOException {

        // The general settings are bound from the whole authentication node; the table is cleared
        // first only when its DAO exists.
        if (session.getAuthGeneralDao() != null) session.getAuthGeneralDao().deleteAll();
        AuthGeneral authGeneral = objectMapper.treeToValue(authenticationNode, AuthGeneral.class);
        if (authGeneral != null) {
            session.getAuthGeneralDao().insertInTx(new AuthGeneral[]{authGeneral});
        }

        if (authenticationNode.hasNonNull("myVisit")) {
            session.getAuthMyVisitDao().deleteAll();
            final JsonNode myVisitNode = authenticationNode.get("myVisit");
            AuthMyVisit authMyVisit = objectMapper.treeToValue(myVisitNode, AuthMyVisit.class);
            if(authMyVisit != null){
                session.getAuthMyVisitDao().insertInTx(new AuthMyVisit[]{authMyVisit});
            }

        }

        if (authenticationNode.hasNonNull("login")) {
            session.getAuthLoginDao().deleteAll();

            final JsonNode loginNode = authenticationNode.get("login");
            AuthLogin login = objectMapper.treeToValue(loginNode, AuthLogin.class);
            // The nested forgotPwd object is flattened into login fields. It must carry a label,
            // while type, url and desc are optional.
            if (loginNode.hasNonNull("forgotPwd")) {
                final JsonNode forgotPwdNode = loginNode.get("forgotPwd");
                login.setForgotPwdLabel(forgotPwdNode.get("label").asText());
                if (forgotPwdNode.hasNonNull("type")) {
                    login.setForgotPwdType(forgotPwdNode.get("type").asText());
                }
                if (forgotPwdNode.hasNonNull("url")) {
                    login.setForgotPwdUrl(forgotPwdNode.get("url").asText());
                }
                if (forgotPwdNode.hasNonNull("desc")) {
                    login.setForgotPwdDesc(forgotPwdNode.get("desc").asText());
                }
            }

            if (loginNode.hasNonNull("connectors")) {
                final JsonNode connectors = loginNode.get("connectors");
                if (connectors != null) {
                    // Connectors replace the stored ones only when the bound array is non-empty;
                    // an empty list keeps the old connectors.
                    AuthLoginConnectors[] errors = objectMapper.treeToValue(connectors, AuthLoginConnectors[].class);

                    if (!CollectionUtils.isEmpty(errors)) {
                        if (session.getAuthLoginConnectorsDao() != null) {
                            session.getAuthLoginConnectorsDao().deleteAll();
                            session.getAuthLoginConnectorsDao().insertInTx(errors);
                        }

                    }
                }
            }

            // The login row is inserted only after its forgotPwd fields have been set.
            if (login != null) {
                session.getAuthLoginDao().insertInTx(new AuthLogin[]{login});
            }

        }

        if (authenticationNode.hasNonNull("notLogged")) {
            session.getAuthNotLoggedDao().deleteAll();

            final JsonNode notLoggedNode = authenticationNode.get("notLogged");
            AuthNotLogged notLogged = objectMapper.treeToValue(notLoggedNode, AuthNotLogged.class);

            if (notLogged != null) {
                session.getAuthNotLoggedDao().insertInTx(new AuthNotLogged[]{notLogged});
            }
        }

        if (authenticationNode.hasNonNull("design")) {
            session.getAuthDesignProfileDao().deleteAll();

            final JsonNode designNode = authenticationNode.get("design");
            final AuthDesignProfile design = objectMapper.treeToValue(designNode, AuthDesignProfile.class);
            // The design profile uses the current event id from Application, not visitId, as both
            // its key and its event id.
            design.setId(Application.getInstance().getCurrentEventId());
            design.setEventId(Application.getInstance().getCurrentEventId());

            session.getAuthDesignProfileDao().insertInTx(new AuthDesignProfile[]{design});
        }

        if (authenticationNode.hasNonNull("menu")) {
            // Menu entries are cleared whenever "menu" is present, so an empty array leaves none
            // stored.
            session.getAuthProfileMenuDao().deleteAll();

            JsonNode profileMenuList = authenticationNode.get("menu");
            if (profileMenuList != null) {
                AuthProfileMenu[] profileMenus = objectMapper.treeToValue(profileMenuList, AuthProfileMenu[].class);

                if (!CollectionUtils.isEmpty(profileMenus)) {
                    session.getAuthProfileMenuDao().insertInTx(profileMenus);
                }
            }
        }

        if (authenticationNode.hasNonNull("socialComplete")) {
            session.getAuthSocialCompleteDao().deleteAll();

            final JsonNode socialCompleteNode = authenticationNode.get("socialComplete");


            AuthSocialComplete socialComplete = objectMapper.treeToValue(socialCompleteNode, AuthSocialComplete.class);
            // The social-complete record is keyed by visitId as text, and the insertOrReplace
            // below overwrites any row with that key.
            socialComplete.setId(String.valueOf(visitId));

            if (socialCompleteNode.hasNonNull("list")) {
                // Items are cleared only when "list" is present, then inserted one at a time as
                // bound.
                session.getSocialCompleteItemDao().deleteAll();
                SocialCompleteItem[] items = objectMapper.treeToValue(socialCompleteNode.get("list"), SocialCompleteItem[].class);
                if (items != null && items.length > 0) {
                    for (SocialCompleteItem item : items) {
                        session.getSocialCompleteItemDao().insert(item);
                    }
                }
            }

            session.getAuthSocialCompleteDao().insertOrReplace(socialComplete);
        }

        if (authenticationNode.hasNonNull("registration")) {
            session.getAuthentRegistrationDao().deleteAll();

            final JsonNode registrationNode = authenticationNode.get("registration");
            AuthentRegistration registration = objectMapper.treeToValue(registrationNode, AuthentRegistration.class);

            // The nested cgu object is flattened into registration fields. Its label is required,
            // while url and text are optional.
            if (registrationNode.hasNonNull("cgu")) {
                final JsonNode cgu = registrationNode.get("cgu");
                registration.setCguLabel(cgu.get("label").asText());
                if (cgu.hasNonNull("url")) {
                    registration.setCguUrl(cgu.get("url").asText());
                }
                if (cgu.hasNonNull("text")) {
                    registration.setCguText(cgu.get("text").asText());
                }
            }

            if (registration != null) {
                session.getAuthentRegistrationDao().insertInTx(new AuthentRegistration[]{registration});
            }

            final JsonNode structuresNode = registrationNode.get("structures");
            if (structuresNode != null) {
                // Structures and fields are both cleared once here, so fields from every structure
                // accumulate through importAuthFields.
                session.getAuthStructureDao().deleteAll();
                session.getAuthFieldDao().deleteAll();

                AuthStructure[] structures = objectMapper.treeToValue(structuresNode, AuthStructure[].class);
                if (!CollectionUtils.isEmpty(structures)) {

                    for (int i = 0; i < structures.length; i++) {
                        // structuresNode.get(i) pairs the i-th bound structure with its JSON
                        // element to reach its "fields", which relies on binding keeping array
                        // order.
                        JsonNode node = structuresNode.get(i);
                        final JsonNode fields = node.get("fields");
                        importAuthFields(fields);
                    }

                    // Structures are inserted only after the fields of all of them have been
                    // written.
                    session.getAuthStructureDao().insertInTx(structures);
                }
            }
        }

    }

    /**
     * Inserts one structure's fields next to those already imported; fields that cannot be mapped
     * are skipped.
     */
    private void importAuthFields(final JsonNode fields) {
        if (fields != null) {

            AuthField[] authFields;
            try {
                authFields = objectMapper.treeToValue(fields, AuthField[].class);
            } catch (Exception e) {
                // fields that cannot be mapped are ignored
                return;
            }
            if (!CollectionUtils.isEmpty(authFields)) {
                session.getAuthFieldDao().insertInTx(authFields);
            }
        }
    }
}
