package com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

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
        d mailRules = new d(mail);
        mailRules.a(new com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.a(context));
        mailRules.a(new com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.b(context));
        d nameRules = new d(name);
        nameRules.a(new com.alsadex.libs.validator.com.throrinstudio.android.common.libs.validator.b.b(context));
        c form = new c();
        form.a(mailRules);
        form.a(nameRules);

        mail.setText("jean.dupont+expo@mail.example.com");
        name.setText("Jean");
        assertTrue(form.a());
        assertNull(mail.getError());

        mail.setText("jean.dupont@example");
        name.setText("   ");
        assertFalse(form.a());
        assertEquals("Invalid email address", mail.getError().toString());
        assertEquals("This field is required", name.getError().toString());

        mail.setText("jean@example.fr");
        name.setText("Jean");
        assertTrue(form.a());
        assertNull(mail.getError());
        assertNull(name.getError());
    }
}
