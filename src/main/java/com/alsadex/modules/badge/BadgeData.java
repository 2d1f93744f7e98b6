package com.alsadex.modules.badge;

import android.content.SharedPreferences;

import com.alsadex.Application;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.models.Encounter;

/**
 * Holds the contact fields of one badge. Any field may be null when it is not stored or not
 * parsed.
 */
public class BadgeData
{

    private String code;
    private String firstName;
    private String lastName;
    private String type;
    private String mail;
    private String tel;

    /**
     * Save the badge under the passed id to preferences and store it as an encounter
     * 
     * @param badgeId
     *            the id of the badge
     */
    public void save(String badgeId)
    {
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
        editor.putString(String.format("badge_id_evt%1$s", Application.getInstance().getCurrentEventId()), badgeId);
        editor.putString(String.format("badge_code_evt%1$s", Application.getInstance().getCurrentEventId()), getCode());
        editor.putString(String.format("badge_name_evt%1$s", Application.getInstance().getCurrentEventId()), getLastName());
        editor.putString(String.format("badge_firstname_evt%1$s", Application.getInstance().getCurrentEventId()), getFirstName());

        editor.putString(String.format("badge_type_evt%1$s", Application.getInstance().getCurrentEventId()), getType());
        editor.putString(String.format("badge_mail_evt%1$s", Application.getInstance().getCurrentEventId()), getMail());
        editor.putString(String.format("badge_tel_evt%1$s", Application.getInstance().getCurrentEventId()), getTel());

        // apply writes asynchronously, but later reads through the same preferences object already
        // see the new values.
        editor.apply();

        Encounter e = new Encounter();
        e.setFirstname(this.firstName);
        e.setLastname(this.lastName);
        e.setMail(this.mail);
        e.setPhone(this.tel);
        e.setBadge(badgeId);
        NetworkingModule.getInstance().saveCard(e, true);
    }

    @Override
    public String toString()
    {
        // The name part joins firstName and lastName with a space, so a missing part appears as
        // "null".
        return "GenericBadge{"
                + "name='"
                + firstName
                + " "
                + lastName
                + '\''
                + ", code='"
                + code
                + '\''
                + ", firstName='"
                + firstName
                + '\''
                + ", type='"
                + type
                + '\''
                + ", mail='"
                + mail
                + '\''
                + ", tel='"
                + tel
                + '\''
                + '}';
    }

    /**
     * @param lastName
     *            the lastName to set
     */
    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    /**
     * @param code
     *            the code to set
     */
    public void setCode(String code)
    {
        this.code = code;
    }

    /**
     * @param firstName
     *            the firstName to set
     */
    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    /**
     * @param type
     *            the type to set
     */
    public void setType(String type)
    {
        this.type = type;
    }

    /**
     * @param mail
     *            the mail to set
     */
    public void setMail(String mail)
    {
        this.mail = mail;
    }

    /**
     * @param tel
     *            the tel to set
     */
    public void setTel(String tel)
    {
        this.tel = tel;
    }

    /**
     * @return the lastName
     */
    public String getLastName()
    {
        return lastName;
    }

    /**
     * @return the code
     */
    public String getCode()
    {
        return code;
    }

    /**
     * @return the firstName
     */
    public String getFirstName()
    {
        return firstName;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }

    /**
     * @return the mail
     */
    public String getMail()
    {
        return mail;
    }

    /**
     * @return the tel
     */
    public String getTel()
    {
        return tel;
    }

}
