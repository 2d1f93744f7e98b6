/*
 * Turns a decoded barcode into an action: contact cards and lead codes become saved Encounter and
 * LeadsEncounter rows, and URL or text codes become deep links, module dispatches or a browser
 * launch. handleScanResult branches on the ZXing parsed type. Link handling tries DeepLinkRouter
 * first, then handleWebUri, which reads parameters named gevt, gemodule, gedata, geaction and v.
 * The lead save paths call isDuplicateLead first, because it records the matching row id in
 * leadsEncounterId for the merge that follows. The last saved lead id and badge go into static
 * fields that the static getters expose.
 */
package com.alsadex.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.URIParsedResult;
import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.dispatch2.EncounterDispatcher;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.EncounterDao;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.entities.SplitRecord;
import com.alsadex.guri.DeepLinkRouter;
import com.alsadex.models.Encounter;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.qrcode.QrCodeActivity;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

public class ScanResultHandler
{
    /**
     * Passed to every EncounterDispatcher and module dispatcher that this handler creates.
     */
    private long userId;
    /**
     * Used to start every activity this handler launches and to build dispatchers, so it must be
     * able to start activities.
     */
    private Context context;
    /**
     * Static, so every instance shares it, yet the instance setter writes it; it holds the id of
     * the lead saved or merged most recently, in string form.
     */
    public static String lastEncounterId;
    /**
     * Shares the static lifetime of lastEncounterId; after a vcard lead save it holds the row id,
     * and after a custom lead save it holds the lead's badge.
     */
    public static String lastBadge;
    /**
     * Written only as a side effect of isDuplicateLead when it finds a match, and read by the
     * duplicate-merge branches right after; it keeps the previous match or 0 until a match occurs.
     */
    private long leadsEncounterId;

    public ScanResultHandler(Context context, long userId)
    {
        this.context = context;
        this.userId = userId;
    }

    /**
     * Handles a scan outside lead mode, so TEXT and URI codes are never treated as leads here.
     */
    public boolean handleResult(Result result)
    {
        return handleScanResult(result, false);
    }

    /**
     * handle scanned results
     */
    public boolean handleScanResult(Result result, boolean isLead)
    {
        // Returns early from the lead and link paths. handled stays false unless saveContact sets
        // it or one of the link handlers is reached.
        boolean handled = false;
        ParsedResult parsedResult = null;
        Uri uri = null;
        parsedResult = ResultParser.parseResult(result);

        // Case of MeCard
        if (parsedResult.getType() == ParsedResultType.ADDRESSBOOK)
        {
            handled = saveContact((AddressBookParsedResult) parsedResult, result);
        }
        else
        {
            // Case of Text
            if (parsedResult.getType() == ParsedResultType.TEXT)
            {
                if (isLead)
                {
                    return saveScannedResult(parsedResult, result);
                }
                else
                {
                    // In normal mode free text is tried as a link: spaces become %20 so "a b"
                    // parses as "a%20b". Text that is not a link falls to handleWebUri's browser
                    // check, which only opens http or https.
                    uri = Uri.parse(parsedResult.toString().replaceAll(" ", "%20"));
                    if (uri == null)
                    {
                        // Fallback to the raw decoded text, accepted only if URLUtil judges it a
                        // valid URL.
                        String url = result.getText();
                        if (URLUtil.isValidUrl(url))
                        {
                            uri = Uri.parse(url.replace(" ", "%20"));
                        }
                    }
                    if (uri != null)
                    {
                        // A deep-link match wins, and the web handler runs only when the router
                        // declines.
                        handled = handleGUri(uri) || handleWebUri(uri);
                        return handled;
                    }
                }
            }
            else
            {
                // Case of Url
                if (parsedResult.getType() == ParsedResultType.URI)
                {
                    String url = parsedResult.toString();
                    if (isLead)
                    {
                        // QR code pointing to a landing page
                        if (BooleanUtils.isTrue(LeadsQRCode.getQRCodeHasLandingPage()))
                        {
                            // The landing-page form is only recognised under this fixed host
                            // prefix. Any other URL skips lead saving and is handled as an
                            // ordinary link below.
                            if (url.startsWith("http://app.events.example/"))
                            {
                                String[] split = url.split("/");
                                String event_id = String.valueOf(Application.getInstance().getCurrentEventId());
                                if (split[split.length-1].startsWith(event_id + "?f=lead&qr="))
                                {
                                    String clean_url = split[split.length-1].replace(event_id + "?f=lead&qr=", "");
                                    if (StringUtils.containsIgnoreCase(clean_url, "%3D"))
                                    {
                                        // Case-insensitive, so both %3D and %3d turn back into
                                        // "="; continuing the example, "ABC%3D" becomes "ABC=".
                                        clean_url = clean_url.replaceAll("(?i)%3D", "=");
                                    }
                                    // The result is rebuilt with only the extracted payload as
                                    // text but with the original raw bytes, points and format,
                                    // then reparsed so the lead is built from the payload alone.
                                    result = new Result(clean_url, result.getRawBytes(), result.getResultPoints(), result.getBarcodeFormat());
                                    parsedResult = ResultParser.parseResult(result);
                                    return saveScannedResult(parsedResult,result);
                                }
                            }
                        }
                        else
                        {
                            // Without a landing page, only URLs that start with the configured
                            // non-empty prefix are saved as leads. Others continue as normal
                            // links.
                            if (!TextUtils.isEmpty(LeadsQRCode.getQRCodePrefix()) && url.startsWith(LeadsQRCode.getQRCodePrefix()))
                            {
                                return saveScannedResult(parsedResult, result);
                            }
                        }
                    }
                    uri = Uri.parse(((URIParsedResult) parsedResult).getURI());
                }

                // Reached for URI results and for every parsed type other than ADDRESSBOOK and
                // TEXT; those other types rely only on the raw-text fallback.
                if (uri == null)
                {
                    String url = result.getText();
                    if (URLUtil.isValidUrl(url))
                    {
                        uri = Uri.parse(url.replace(" ", "%20"));
                    }
                }
                if (uri != null)
                {
                    handled = handleGUri(uri);
                    // default action
                    handled = handled || handleWebUri(uri);
                    return handled;
                }
            }

            // Reached only when no link could be formed, from a non-lead TEXT result or a
            // non-TEXT, non-URI result.
            XitiTracker.getInstance(context).trackPage("13", "Capture");
        }
        return handled;
    }

    /**
     * Handle a ADDRESSBOOK ScanResult
     */
    public boolean handleAddressBookResult(Result result){

        // The result is cast to AddressBookParsedResult with no type check, so the caller must
        // pass only contact-card codes.
        ParsedResult parsedResult = null;
        parsedResult = ResultParser.parseResult(result);
        //Case of MeCard
        return saveContact((AddressBookParsedResult) parsedResult, result);
    }

    /**
     * handle a scan result from its raw text
     */
    public boolean handleRawResult(Result originalResult, String text) {
        // Replaces only the text and keeps the original bytes, points and format. The lead is then
        // stored through saveScannedLead, which builds the LeadsEncounter from the raw text.
        Result result = new Result(text, originalResult.getRawBytes(), originalResult.getResultPoints(), originalResult.getBarcodeFormat());
        ParsedResult parsedResult = ResultParser.parseResult(result);
        return saveScannedLead(parsedResult, text);
    }

    /**
     * Returns true only when the router matches the URI and its open call reports success;
     * nonmatching URIs are left to handleWebUri.
     */
    private boolean handleGUri(Uri aUri)
    {
        boolean handled = false;
        DeepLinkRouter router = DeepLinkRouter.fromUri(aUri);
        if (router.matches())
        {
            timber.log.Timber.d("Scanned GUri %s", aUri.toString());
            handled = router.open(context);
        }
        return handled;
    }

    /**
     * Reads the five parameters in one of two ways. If none of them triggers an action, any http
     * or https URI opens in a browser, so an unrecognised web link still counts as handled.
     */
    private boolean handleWebUri(Uri aUri)
    {

        boolean handled = false;
        if (aUri != null)
        {
            try
            {
                String eventStr = null;
                String module = null;
                String data = null;
                String action = null;
                String vCodeEve = null;

                // Both sides have https rewritten to http so either scheme matches. The API URL
                // also loses the first match of the regex ".com" before the prefix test.
                if (aUri.toString().replace("https://", "http://").startsWith(Application.getApiUrl().replace("https://", "http://").replaceFirst(".com", "")))
                {
                    // A doubled percent is rewritten before decoding: "a%%20" becomes "a%25%20"
                    // and decodes to "a% ". The decoded URL must split into exactly one path part
                    // and one query part.
                    String[] url_parameters = URLDecoder.decode(aUri.toString().replaceAll("%%", "%25%"), "UTF-8").split("\\?");
                    if (!CollectionUtils.isEmpty(url_parameters) && url_parameters.length == 2)
                    {
                        // Only parameters that split into exactly one key and one value are read,
                        // so a value with its own "=" or a bare key is skipped.
                        String[] parameters_tab = url_parameters[1].split("&");
                        if (!CollectionUtils.isEmpty(parameters_tab))
                        {
                            for (String link_parameter : parameters_tab)
                            {
                                String[] parameter_tab = link_parameter.split("=");
                                if (!CollectionUtils.isEmpty(parameter_tab) && parameter_tab.length == 2)
                                {
                                    switch (parameter_tab[0])
                                    {
                                        case "gevt":
                                            eventStr = parameter_tab[1];
                                            break;
                                        case "gemodule":
                                            module = parameter_tab[1];
                                            break;
                                        case "gedata":
                                            data = parameter_tab[1];
                                            break;
                                        case "geaction":
                                            action = parameter_tab[1];
                                            break;
                                        case "v":
                                            vCodeEve = parameter_tab[1];
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // For other hosts the parameters come from Uri's own query parsing.
                    eventStr = aUri.getQueryParameter("gevt");
                    module = aUri.getQueryParameter("gemodule");
                    data = aUri.getQueryParameter("gedata");
                    action = aUri.getQueryParameter("geaction");
                    vCodeEve = aUri.getQueryParameter("v");
                }

                // Encoded encounter
                if (!TextUtils.isEmpty(vCodeEve) && !aUri.toString().contains("youtube.com"))
                {
                    handled = handleEncodedEncounter(vCodeEve);
                }

                // Module dispatch needs the event, module and data parameters; action may stay
                // null.
                if ((!handled) && (eventStr != null) && (module != null) && (data != null))
                {
                    // A non-numeric gevt throws here, the catch below sets handled to false, and
                    // the default browser action can still run.
                    int eventId = Integer.parseInt(eventStr);
                    // Codes for any event other than the current one are not dispatched.
                    if (eventId == Application.getInstance().getCurrentEventId())
                    {
                        StatsTracker.getInstance().logQrCode(eventId, aUri.toString(), "goomeo", aUri.toString());
                        handled = dispatchAction(module, data, action);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure in parsing, decoding or dispatch is treated as not handled rather
                // than propagated.
                handled = false;
            }

            // default action
            if (!handled)
            {
                // Only http and https links open externally; other schemes are left unhandled and
                // return false.
                if (!TextUtils.isEmpty(aUri.getScheme()) && (aUri.getScheme().equals("http") || aUri.getScheme().equals("https")))
                {
                    StatsTracker.getInstance().logQrCode(Application.getInstance().getCurrentEventId(), "url", "url", aUri.toString());

                    Intent intent = new Intent(Intent.ACTION_VIEW, aUri);
                    context.startActivity(intent);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * Decodes a Base64 payload of key=value pairs into a new Encounter, stores it, and asks
     * EncounterDispatcher to register it. A malformed payload throws out of Base64.decode, and
     * handleWebUri's catch turns that into false.
     */
    private boolean handleEncodedEncounter(String vCodeEve)
    {
        String value = null;
        try
        {
            byte[] data = Base64.decode(vCodeEve, Base64.DEFAULT);
            value = new String(data, "UTF-8");
        }
        catch (UnsupportedEncodingException e1)
        {
            e1.printStackTrace();
        }

        // An empty decode, or an encoding failure, means there is nothing to store.
        if (TextUtils.isEmpty(value))
        {
            return false;
        }

        // The decoded text is attached as the query of a fixed base URI only so getQueryParameter
        // can split it into fields.
        Uri aUri = Uri.parse("http://test.com" + "/?" + value);
        if (aUri != null)
        {
            String id = aUri.getQueryParameter("i");
            String firstname = aUri.getQueryParameter("p");
            String lastname = aUri.getQueryParameter("n");
            String company = aUri.getQueryParameter("s");
            String badge = aUri.getQueryParameter("c");
            String address = aUri.getQueryParameter("a");
            String mail = aUri.getQueryParameter("e");
            String phone = aUri.getQueryParameter("t");

            Encounter enc = new Encounter();
            enc.setMyCarte(false);
            enc.setEvt_id(Application.getInstance().getCurrentEventId());
            enc.setDate(new Date());

            // set infos
            if (!TextUtils.isEmpty(id))
            {
                // id and badge combine: id "42" with badge "B7" becomes "42\nB7"; with no badge,
                // the badge is "42". With no id, the badge is kept as is.
                if (TextUtils.isEmpty(badge))
                {
                    badge = id;
                }
                else
                {
                    badge = id + "\n" + badge;
                }
            }
            enc.setBadge(badge);
            enc.setFirstname(firstname);
            enc.setLastname(lastname);
            enc.setCompany(company);
            enc.setDate(new Date());
            enc.setAddress(address);
            enc.setMail(mail);
            enc.setPhone(phone);
            // The insert must come before dispatch, because dispatch looks the encounter up by its
            // generated id.
            Application.getInstance().getCurrentSession().getEncounterDao().insert(enc);

            // Ask for registering the scan...
            return new EncounterDispatcher(context, userId).dispatchEncounter(enc.getId());
        }
        return false;
    }

    /**
     * open the correct module
     */
    private boolean dispatchAction(String module, String data, String action)
    {
        // Returns true after the url module opens its link; other branches return their own
        // outcome.
        if (module.equals("url")) //if module = url
        {
            Uri uri = Uri.parse(data);
            String scheme = uri.getScheme();
            // The url module only opens http or https data; any other scheme, or none, returns
            // false.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))
            {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
        // Test for confi links
        else if ("confi".equals(module))
        {
            SplitRecord record = null;
            try
            {
                // Invalid data makes SplitRecord throw IllegalArgumentException; it is swallowed
                // so record stays null and the method returns false.
                record = new SplitRecord(data);
            }
            catch (IllegalArgumentException ignored) { }

            // Only records whose first element is "vote" are acted on: they go to GEMainActivity
            // as the key_vote extra under the key_action_vote action.
            if (record != null && "vote".equals(record.getFirst()))
            {
                Intent intent = new Intent(context, GEMainActivity.class);
                intent.setAction("key_action_vote");
                intent.putExtra("key_vote", record);
                context.startActivity(intent);
                return true;
            }
            else
            {
                return false;
            }
        }
        else // if this is a class dispatcher
        {
            // Any other module name is resolved through the registry; null means no dispatcher
            // exists and the scan is not handled.
            BaseDispatcher dispatcher = DispatcherRegistry.create(context, module, userId);
            if (dispatcher != null)
            {
                // The dispatcher is told the optional action and that the source is a QR code
                // before it receives the data.
                return dispatcher.setNfcQrcodeAction(action).setQrcode(true).dispatch(data);
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores a contact card. In vcard lead mode it dedups, and in Leads mode it saves or merges a
     * LeadsEncounter instead of dispatching. It returns true only when an encounter dispatch
     * succeeds, so the Leads branches return false even after a save.
     */
    private boolean saveContact(AddressBookParsedResult result, Result rawResult) {
        StatsTracker.getInstance().logQrCode(Application.getInstance().getCurrentEventId(), "mecard", "mecard", null);
        boolean result_ = false;
        if(result != null){
            Encounter encounter = new Encounter(result);
            LeadsEncounter leadEncounter = new LeadsEncounter(result);

            // The DAO session is chosen for the current event, so rows land in that event's store.
            DaoSession session = Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
            EncounterDao encounterDao = session.getEncounterDao();
            LeadsEncounterDao leadsEncounterDao = session.getLeadsEncounterDao();

            String leadsQRcodeType = LeadsQRCode.getQRCodeType();

            EncounterDispatcher dispatcher = new EncounterDispatcher(context, userId);
            // In vcard mode isDuplicateLead compares name, function and company, and records the
            // matching id in leadsEncounterId.
            if(leadsQRcodeType.equals("vcard"))
            {
                if(!isDuplicateLead(leadEncounter, session))
                {
                    // The encounter is inserted even when the scan came from Leads, where it is
                    // not dispatched.
                    encounterDao.insert(encounter);

                    if(!QrCodeActivity.isFromLeads()){
                        result_ = dispatcher.dispatchEncounter(encounter.getId());
                    }
                    else{
                        // Inserted before the badge check so getId holds the generated id that
                        // becomes the fallback badge.
                        leadsEncounterDao.insert(leadEncounter);
                        if(TextUtils.isEmpty(leadEncounter.getBadge())){
                            // set the badge if empty
                            leadEncounter.setBadge(String.valueOf(leadEncounter.getId()));
                        }
                        // Persists the fallback badge set after the insert.
                        leadsEncounterDao.update(leadEncounter);
                        //send the last scanned to the qr code activity
                        setLastEncounterId(leadEncounter.getId().toString());
                        // Both handoff fields get the row id, so a lead saved here reports its id
                        // as the badge too.
                        setLastBadge(leadEncounter.getId().toString());
                        selectEvent(Application.getInstance().getCurrentEventId());
                    }
                }
                else
                {
                    if(!QrCodeActivity.isFromLeads()){
                        encounterDao.insert(encounter);

                        result_ = dispatcher.dispatchEncounter(encounter.getId());
                    }
                    else
                    {
                        // Reloads the duplicate found by isDuplicateLead using the id it stored.
                        LeadsEncounter leadsEncounter = leadsEncounterDao.queryBuilder().where(LeadsEncounterDao.Properties.Id.eq(leadsEncounterId)).build().unique();

                        if (leadsEncounter != null) {

                            // The newly scanned lead keeps its own values and takes stored values
                            // only where its fields are empty. It then takes the stored id,
                            // comments and qualifiers, so insertOrReplace overwrites the old row
                            // instead of adding one.
                            mergeLeadFields(leadEncounter, leadsEncounter);
                            leadEncounter.setId(leadsEncounterId);
                            leadEncounter.setComments(leadsEncounter.getComments());
                            leadEncounter.setQualifiersId(leadsEncounter.getQualifiersId());
                            leadsEncounterDao.insertOrReplace(leadEncounter);
                            selectEvent(Application.getInstance().getCurrentEventId());
                        }

                        //send the last scanned to the qr code activity
                        setLastEncounterId(String.valueOf(leadsEncounterId));
                        setLastBadge(String.valueOf(leadsEncounterId));
                    }
                }
            }
            else
            {
                // Any type other than vcard skips dedup and always inserts and dispatches a new
                // encounter.
                encounterDao.insert(encounter);
                result_ = dispatcher.dispatchEncounter(encounter.getId());
            }
        }
        return result_;
    }

    /**
     * Saves a lead built from the raw scanned text, only when QrCodeActivity's static type is
     * "custom". Every other type stores nothing and returns false. True comes only from a
     * successful dispatch outside Leads mode.
     */
    private boolean saveScannedLead(ParsedResult result, String rawResult)
    {

        // The branch follows QrCodeActivity.qrCodeType, while isDuplicateLead follows
        // LeadsQRCode's type; the two decide independently.
        String leadsQRcodeType = QrCodeActivity.qrCodeType;
        if(result != null && !TextUtils.isEmpty(rawResult))
        {
            Encounter encounter = new Encounter(result);
            LeadsEncounter leadEncounter = new LeadsEncounter(rawResult);

            DaoSession session = Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
            EncounterDao encounterDao = session.getEncounterDao();
            LeadsEncounterDao leadsEncounterDao = session.getLeadsEncounterDao();

            EncounterDispatcher dispatcher = new EncounterDispatcher(context, userId);


            if(leadsQRcodeType.equals("custom"))
            {
                // With the custom type, a duplicate is any stored lead with the same badge, where
                // null and empty badges count as equal.
                if (!isDuplicateLead(leadEncounter, session))
                {
                    encounterDao.insert(encounter);

                    if (!QrCodeActivity.isFromLeads()) {
                        return dispatcher.dispatchEncounter(encounter.getId());
                    }

                    else {
                        leadsEncounterDao.insert(leadEncounter);
                        //send the last scanned to the qr code activity
                        setLastEncounterId(leadEncounter.getId().toString());
                        // Unlike saveContact, the handoff badge here is the lead's own badge
                        // rather than its id.
                        setLastBadge(leadEncounter.getBadge());
                        selectEvent(Application.getInstance().getCurrentEventId());


                    }
                }

                else
                {
                    if(!QrCodeActivity.isFromLeads())
                    {
                        encounterDao.insert(encounter);
                        return dispatcher.dispatchEncounter(encounter.getId());
                    }

                    else {
                        // The stored duplicate is looked up by badge, not by the id
                        // isDuplicateLead recorded; unique() yields null when no row has that
                        // badge.
                        LeadsEncounter leadsEncounter = leadsEncounterDao.queryBuilder().where(LeadsEncounterDao.Properties.Badge.eq(leadEncounter.getBadge())).build().unique();

                        if(leadsEncounter!=null) {

                            mergeLeadFields(leadEncounter, leadsEncounter);
                            // The merged lead takes leadsEncounterId as its id, so it relies on
                            // isDuplicateLead having just matched the same badge.
                            leadEncounter.setId(leadsEncounterId);
                            leadEncounter.setComments(leadsEncounter.getComments());
                            leadEncounter.setQualifiersId(leadsEncounter.getQualifiersId());
                            leadsEncounterDao.insertOrReplace(leadEncounter);
                            selectEvent(Application.getInstance().getCurrentEventId());

                        }

                        //send the last scanned to the qr code activity
                        setLastEncounterId(String.valueOf(leadsEncounterId));
                        setLastBadge(leadEncounter.getBadge());


                    }
                }
            }
        }
        return false;
    }


    /**
     * Mirrors saveScannedLead, but builds both the Encounter and the LeadsEncounter from the
     * parsed result rather than the raw text.
     */
    private boolean saveScannedResult(ParsedResult result, Result rawResult)
    {
        String leadsQRcodeType = QrCodeActivity.qrCodeType;
        if(result != null)
        {
            Encounter encounter = new Encounter(result);
            LeadsEncounter leadEncounter = new LeadsEncounter(result);

            DaoSession session = Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
            EncounterDao encounterDao = session.getEncounterDao();
            LeadsEncounterDao leadsEncounterDao = session.getLeadsEncounterDao();

            EncounterDispatcher dispatcher = new EncounterDispatcher(context, userId);

            // Only the custom type is stored as a lead. Other types insert and dispatch the
            // encounter and restart the scanner.
            if(leadsQRcodeType.equals("custom"))

            {
                // The custom branch runs the same badge-based dedup, save and merge steps as
                // saveScannedLead.
                if(!isDuplicateLead(leadEncounter, session))
                {
                    encounterDao.insert(encounter);

                    if(!QrCodeActivity.isFromLeads()){

                        return dispatcher.dispatchEncounter(encounter.getId());
                    }
                    else{


                        leadsEncounterDao.insert(leadEncounter);
                        //send the last scanned to the qr code activity
                        setLastEncounterId(leadEncounter.getId().toString());
                        setLastBadge(leadEncounter.getBadge());
                        selectEvent(Application.getInstance().getCurrentEventId());
                    }


                }
                else
                {
                    if(!QrCodeActivity.isFromLeads())
                    {
                        encounterDao.insert(encounter);

                        return dispatcher.dispatchEncounter(encounter.getId());
                    }

                    else {
                        // The duplicate is found again by badge; the id written below comes from
                        // isDuplicateLead.
                        LeadsEncounter leadsEncounter = leadsEncounterDao.queryBuilder().where(LeadsEncounterDao.Properties.Badge.eq(leadEncounter.getBadge())).build().unique();

                        if(leadsEncounter!=null) {

                            mergeLeadFields(leadEncounter, leadsEncounter);
                            leadEncounter.setId(leadsEncounterId);
                            leadEncounter.setComments(leadsEncounter.getComments());
                            leadEncounter.setQualifiersId(leadsEncounter.getQualifiersId());
                            leadsEncounterDao.insertOrReplace(leadEncounter);
                            selectEvent(Application.getInstance().getCurrentEventId());

                        }

                        //send the last scanned to the qr code activity
                        setLastEncounterId(String.valueOf(leadsEncounterId));
                        setLastBadge(leadEncounter.getBadge());

                    }
                }
            }
            else
            {
                // The encounter is inserted first so that dispatch gets its generated id.
                encounterDao.insert(encounter);
                boolean handled = dispatcher.dispatchEncounter(encounter.getId());

                // Restarts scanning after dispatch, whether or not dispatch succeeded.
                QrCodeActivity.restartScanning();

                return handled;
            }


        }

        return false;
    }

    /**
     * An instance method that writes a static field, so a save by any handler instance changes the
     * value that getLastEncounterId returns.
     */
    public void setLastEncounterId(String encounterId) {
        this.lastEncounterId = encounterId;
    }

    /**
     * Returns null until some instance has saved a lead.
     */
    public static String getLastEncounterId() {
        return lastEncounterId;
    }

    /**
     * Same static-write pattern as setLastEncounterId; the value is the row id or the badge,
     * depending on the save path.
     */
    public void setLastBadge(String badge) {
        this.lastBadge = badge;
    }

    public static String getLastBadge() {
        return lastBadge;
    }

    /**
     * Loads every stored lead for the session and scans it linearly, comparing with null and empty
     * values treated as equal. On the first match it stores that row's id in leadsEncounterId and
     * returns true.
     */
    private boolean isDuplicateLead(LeadsEncounter leadEncounter, DaoSession session)
    {
        List<LeadsEncounter> leadsEncounterList = session.getLeadsEncounterDao().queryBuilder().build().list();

        String leadsQRCodeType = LeadsQRCode.getQRCodeType();
        // For the custom type the badge alone decides, so two leads that both lack a badge count
        // as duplicates.
        if(leadsQRCodeType.equals("custom"))

        {

            for (int i=0; i < leadsEncounterList.size(); i++)
            {
                if (emptyIfNull(leadsEncounterList.get(i).getBadge()).equals(emptyIfNull(leadEncounter.getBadge())))
                {
                    setLeadsEncounterId(leadsEncounterList.get(i).getId());
                    return true;
                }
            }

        }

        // For the vcard type, name, function and company must all match; for example a lead with
        // an empty function matches a stored one with a null function if the other two fields
        // match.
        if (leadsQRCodeType.equals("vcard") || leadsQRCodeType.equals(null) )
        {

            for (int i=0; i < leadsEncounterList.size(); i++)
            {
                if (emptyIfNull(leadsEncounterList.get(i).getName()).equals(emptyIfNull(leadEncounter.getName())) && emptyIfNull(leadsEncounterList.get(i).getFunction()).equals(emptyIfNull(leadEncounter.getFunction())) && emptyIfNull(leadsEncounterList.get(i).getCompany()).equals(emptyIfNull(leadEncounter.getCompany())))
                {
                    setLeadsEncounterId(leadsEncounterList.get(i).getId());
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Only isDuplicateLead calls this, and the merge branches read the stored id right after.
     */
    private void setLeadsEncounterId(Long id) {
        this.leadsEncounterId = id;
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so both map to "" and compare equal.
     */
    private String emptyIfNull(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * For each field, the first lead's value is kept when present, and the second lead's value is
     * written in only when the first lacks it. For example, an empty firstname with stored "A"
     * becomes "A", while "B" with stored "A" stays "B". Writes go through setData under a string
     * key, and entity_name is written under the key "entity".
     */
    private void mergeLeadFields(LeadsEncounter leadsEncounter, LeadsEncounter newLead) {

        if (TextUtils.isEmpty(leadsEncounter.getFirstname()) && !TextUtils.isEmpty(newLead.getFirstname())) {
            leadsEncounter.setData("firstname", newLead.getFirstname());
        }
        if (TextUtils.isEmpty(leadsEncounter.getLastname()) && !TextUtils.isEmpty(newLead.getLastname())) {
            leadsEncounter.setData("lastname", newLead.getLastname());
        }
        if (TextUtils.isEmpty(leadsEncounter.getFunction()) && !TextUtils.isEmpty(newLead.getFunction())) {
            leadsEncounter.setData("function", newLead.getFunction());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCompany()) && !TextUtils.isEmpty(newLead.getCompany())) {
            leadsEncounter.setData("company", newLead.getCompany());
        }
        if (TextUtils.isEmpty(leadsEncounter.getAddress()) && !TextUtils.isEmpty(newLead.getAddress())) {
            leadsEncounter.setData("address", newLead.getAddress());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCity()) && !TextUtils.isEmpty(newLead.getCity())) {
            leadsEncounter.setData("city", newLead.getCity());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCountry()) && !TextUtils.isEmpty(newLead.getCountry())) {
            leadsEncounter.setData("country", newLead.getCountry());
        }
        if (TextUtils.isEmpty(leadsEncounter.getMail()) && !TextUtils.isEmpty(newLead.getMail())) {
            leadsEncounter.setData("email", newLead.getMail());
        }
        if (TextUtils.isEmpty(leadsEncounter.getPhone_mobile()) && !TextUtils.isEmpty(newLead.getPhone_mobile())) {
            leadsEncounter.setData("phone_mobile", newLead.getPhone_mobile());
        }
        if (TextUtils.isEmpty(leadsEncounter.getPhone()) && !TextUtils.isEmpty(newLead.getPhone())) {
            leadsEncounter.setData("phone", newLead.getPhone());
        }
        if (TextUtils.isEmpty(leadsEncounter.getRegion()) && !TextUtils.isEmpty(newLead.getRegion())) {
            leadsEncounter.setData("region", newLead.getRegion());
        }
        if (TextUtils.isEmpty(leadsEncounter.getSign()) && !TextUtils.isEmpty(newLead.getSign())) {
            leadsEncounter.setData("sign", newLead.getSign());
        }
        if (TextUtils.isEmpty(leadsEncounter.getStore_code()) && !TextUtils.isEmpty(newLead.getStore_code())) {
            leadsEncounter.setData("store_code", newLead.getStore_code());
        }
        if (TextUtils.isEmpty(leadsEncounter.getRpps()) && !TextUtils.isEmpty(newLead.getRpps())) {
            leadsEncounter.setData("rpps", newLead.getRpps());
        }
        if (TextUtils.isEmpty(leadsEncounter.getAverage_basket()) && !TextUtils.isEmpty(newLead.getAverage_basket())) {
            leadsEncounter.setData("average_basket", newLead.getAverage_basket());
        }
        if (TextUtils.isEmpty(leadsEncounter.getReferenced_mark()) && !TextUtils.isEmpty(newLead.getReferenced_mark())) {
            leadsEncounter.setData("referenced_mark", newLead.getReferenced_mark());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCivility()) && !TextUtils.isEmpty(newLead.getCivility())) {
            leadsEncounter.setData("civility", newLead.getCivility());
        }
        if (TextUtils.isEmpty(leadsEncounter.getLogin()) && !TextUtils.isEmpty(newLead.getLogin())) {
            leadsEncounter.setData("login", newLead.getLogin());
        }
        if (TextUtils.isEmpty(leadsEncounter.getType()) && !TextUtils.isEmpty(newLead.getType())) {
            leadsEncounter.setData("type", newLead.getType());
        }
        if (TextUtils.isEmpty(leadsEncounter.getRoom()) && !TextUtils.isEmpty(newLead.getRoom())) {
            leadsEncounter.setData("room", newLead.getRoom());
        }
        if (TextUtils.isEmpty(leadsEncounter.getFunction_code()) && !TextUtils.isEmpty(newLead.getFunction_code())) {
            leadsEncounter.setData("function_code", newLead.getFunction_code());
        }
        if (TextUtils.isEmpty(leadsEncounter.getEntity_code()) && !TextUtils.isEmpty(newLead.getEntity_code())) {
            leadsEncounter.setData("entity_code", newLead.getEntity_code());
        }
        if (TextUtils.isEmpty(leadsEncounter.getGuest_id()) && !TextUtils.isEmpty(newLead.getGuest_id())) {
            leadsEncounter.setData("guest_id", newLead.getGuest_id());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCompany_id()) && !TextUtils.isEmpty(newLead.getCompany_id())) {
            leadsEncounter.setData("company_id", newLead.getCompany_id());
        }
        if (TextUtils.isEmpty(leadsEncounter.getExhibitor_mnemonic()) && !TextUtils.isEmpty(newLead.getExhibitor_mnemonic())) {
            leadsEncounter.setData("exhibitor_mnemonic", newLead.getExhibitor_mnemonic());
        }
        if (TextUtils.isEmpty(leadsEncounter.getElected_id()) && !TextUtils.isEmpty(newLead.getElected_id())) {
            leadsEncounter.setData("elected_id", newLead.getElected_id());
        }
        if (TextUtils.isEmpty(leadsEncounter.getIdentity_id()) && !TextUtils.isEmpty(newLead.getIdentity_id())) {
            leadsEncounter.setData("identity_id", newLead.getIdentity_id());
        }
        if (TextUtils.isEmpty(leadsEncounter.getBusiness_name()) && !TextUtils.isEmpty(newLead.getBusiness_name())) {
            leadsEncounter.setData("business_name", newLead.getBusiness_name());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCompany1()) && !TextUtils.isEmpty(newLead.getCompany1())) {
            leadsEncounter.setData("company1", newLead.getCompany1());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCompany2()) && !TextUtils.isEmpty(newLead.getCompany2())) {
            leadsEncounter.setData("company2", newLead.getCompany2());
        }
        if (TextUtils.isEmpty(leadsEncounter.getAddress1()) && !TextUtils.isEmpty(newLead.getAddress1())) {
            leadsEncounter.setData("address1", newLead.getAddress1());
        }
        if (TextUtils.isEmpty(leadsEncounter.getAddress2()) && !TextUtils.isEmpty(newLead.getAddress2())) {
            leadsEncounter.setData("address2", newLead.getAddress2());
        }
        if (TextUtils.isEmpty(leadsEncounter.getMailbox()) && !TextUtils.isEmpty(newLead.getMailbox())) {
            leadsEncounter.setData("mailbox", newLead.getMailbox());
        }
        if (TextUtils.isEmpty(leadsEncounter.getPostcode()) && !TextUtils.isEmpty(newLead.getPostcode())) {
            leadsEncounter.setData("postcode", newLead.getPostcode());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCompany_count()) && !TextUtils.isEmpty(newLead.getCompany_count())) {
            leadsEncounter.setData("company_count", newLead.getCompany_count());
        }
        if (TextUtils.isEmpty(leadsEncounter.getEntity_type()) && !TextUtils.isEmpty(newLead.getEntity_type())) {
            leadsEncounter.setData("entity_type", newLead.getEntity_type());
        }
        if (TextUtils.isEmpty(leadsEncounter.getCe_secretary()) && !TextUtils.isEmpty(newLead.getCe_secretary())) {
            leadsEncounter.setData("ce_secretary", newLead.getCe_secretary());
        }
        if (TextUtils.isEmpty(leadsEncounter.getEmail_ce()) && !TextUtils.isEmpty(newLead.getEmail_ce())) {
            leadsEncounter.setData("email_ce", newLead.getEmail_ce());
        }
        if (TextUtils.isEmpty(leadsEncounter.getVote_date()) && !TextUtils.isEmpty(newLead.getVote_date())) {
            leadsEncounter.setData("vote_date", newLead.getVote_date());
        }
        if (TextUtils.isEmpty(leadsEncounter.getElected_email()) && !TextUtils.isEmpty(newLead.getElected_email())) {
            leadsEncounter.setData("elected_email", newLead.getElected_email());
        }
        if (TextUtils.isEmpty(leadsEncounter.getPhone_fax()) && !TextUtils.isEmpty(newLead.getPhone_fax())) {
            leadsEncounter.setData("phone_fax", newLead.getPhone_fax());
        }
        if (TextUtils.isEmpty(leadsEncounter.getPhone_ce()) && !TextUtils.isEmpty(newLead.getPhone_ce())) {
            leadsEncounter.setData("phone_ce", newLead.getPhone_ce());
        }
        if (TextUtils.isEmpty(leadsEncounter.getFax_ce()) && !TextUtils.isEmpty(newLead.getFax_ce())) {
            leadsEncounter.setData("fax_ce", newLead.getFax_ce());
        }
        if (TextUtils.isEmpty(leadsEncounter.getGuest()) && !TextUtils.isEmpty(newLead.getGuest())) {
            leadsEncounter.setData("guest", newLead.getGuest());
        }
        if (TextUtils.isEmpty(leadsEncounter.getWebsite()) && !TextUtils.isEmpty(newLead.getWebsite())) {
            leadsEncounter.setData("website", newLead.getWebsite());
        }
        if (TextUtils.isEmpty(leadsEncounter.getSocial_twitter()) && !TextUtils.isEmpty(newLead.getSocial_twitter())) {
            leadsEncounter.setData("social_twitter", newLead.getSocial_twitter());
        }
        if (TextUtils.isEmpty(leadsEncounter.getSocial_linkedin()) && !TextUtils.isEmpty(newLead.getSocial_linkedin())) {
            leadsEncounter.setData("social_linkedin", newLead.getSocial_linkedin());
        }
        if (TextUtils.isEmpty(leadsEncounter.getSocial_facebook()) && !TextUtils.isEmpty(newLead.getSocial_facebook())) {
            leadsEncounter.setData("social_facebook", newLead.getSocial_facebook());
        }
        if (TextUtils.isEmpty(leadsEncounter.getSector()) && !TextUtils.isEmpty(newLead.getSector())) {
            leadsEncounter.setData("sector", newLead.getSector());
        }
        if (TextUtils.isEmpty(leadsEncounter.getLanguage()) && !TextUtils.isEmpty(newLead.getLanguage())) {
            leadsEncounter.setData("language", newLead.getLanguage());
        }
        if (TextUtils.isEmpty(leadsEncounter.getEntity_name()) && !TextUtils.isEmpty(newLead.getEntity_name())) {
            leadsEncounter.setData("entity", newLead.getEntity_name());
        }
        if (TextUtils.isEmpty(leadsEncounter.getActivities()) && !TextUtils.isEmpty(newLead.getActivities())) {
            leadsEncounter.setData("activities", newLead.getActivities());
        }
        if (TextUtils.isEmpty(leadsEncounter.getDate_fr()) && !TextUtils.isEmpty(newLead.getDate_fr())) {
            leadsEncounter.setData("date_fr", newLead.getDate_fr());
        }
        if (TextUtils.isEmpty(leadsEncounter.getTime_fr()) && !TextUtils.isEmpty(newLead.getTime_fr())) {
            leadsEncounter.setData("time_fr", newLead.getTime_fr());
        }
        if (TextUtils.isEmpty(leadsEncounter.getDates_event()) && !TextUtils.isEmpty(newLead.getDates_event())) {
            leadsEncounter.setData("dates_event", newLead.getDates_event());
        }

    }

    /**
     * Delegates to Application.saveLeadsList for the given event; the save paths call it after
     * each lead is written or merged.
     */
    public void selectEvent(long event_id)
    {
        Application.getInstance().saveLeadsList(event_id);
    }

}
