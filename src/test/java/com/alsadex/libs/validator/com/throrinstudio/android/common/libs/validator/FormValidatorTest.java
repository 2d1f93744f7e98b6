/*
 * Builds two Validate objects over EditText fields: one with the email and required validators,
 * one with the required validator only. It groups them in a Form and runs validate three times on
 * changing text. Each run sets or clears each field's error, so the test checks both the boolean
 * result and the error text left on each field.
 */
package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.EmailValidator;
import com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.NotEmptyValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A form as DdeDocDialog and MyAgendaLoginFragment build it: a mail field with the email and the
 * required rules, a field with the required rule only; the form is valid only when every field is.
 */
@RunWith(RobolectricTestRunner.class)
public class FormValidatorTest {

    @Test
    public void formPassesOnlyWhenEveryFieldKeepsItsRules() {
        Context context = RuntimeEnvironment.getApplication();
        EditText mail = new EditText(context);
        EditText name = new EditText(context);
        Validate mailRules = new Validate(mail);
        mailRules.addValidator(new EmailValidator(context));
        mailRules.addValidator(new NotEmptyValidator(context));
        Validate nameRules = new Validate(name);
        nameRules.addValidator(new NotEmptyValidator(context));
        Form form = new Form();
        form.addValidates(mailRules);
        form.addValidates(nameRules);

        mail.setText("jean.dupont+expo@mail.example.com");
        name.setText("Jean");
        // Both fields pass their rules, so validate returns true and no error is set.
        assertTrue(form.validate());
        assertNull(mail.getError());

        mail.setText("jean.dupont@example");
        name.setText("   ");
        // The email rule rejects this address, and text made only of spaces fails the required
        // rule, so the form is invalid.
        assertFalse(form.validate());
        // Each failing field keeps the message of the rule it broke.
        assertEquals("Invalid email address", mail.getError().toString());
        assertEquals("This field is required", name.getError().toString());

        mail.setText("jean@example.fr");
        name.setText("Jean");
        assertTrue(form.validate());
        // A later valid run clears the errors left by the failed one, so errors do not carry over
        // between calls.
        assertNull(mail.getError());
        assertNull(name.getError());
    }
}
