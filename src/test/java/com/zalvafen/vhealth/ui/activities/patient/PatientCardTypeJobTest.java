/*
 * Builds the card type dialog from an intent carrying type 2, confirms it untouched, and checks
 * both extras of the result intent.
 */
package com.zalvafen.vhealth.ui.activities.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.JobTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 31, patients: the card type dialog, opened with the patient's current type, answers that
 * type and its name when confirmed unchanged.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientCardTypeJobTest extends JobTestBase {

    @Test
    public void confirmingThePreselectedTypeAnswersItsName() {
        // The cardType extra is the type the dialog starts with selected.
        CardTypeActivity dialog = Robolectric.buildActivity(CardTypeActivity.class,
                new Intent(app(), CardTypeActivity.class).putExtra("cardType", 2)).setup().get();
        tap(dialog.findViewById(R.id.btn_confirm));
        Intent answer = shadowOf(dialog).getResultIntent();
        // The -1 default makes a missing extra fail instead of passing on a zero.
        assertEquals(2, answer.getIntExtra("cardType", -1));
        // The name is compared with the string resource, so the check follows whatever text the
        // app's resources give.
        assertEquals(dialog.getString(R.string.user_health_card), answer.getStringExtra("cardName"));
    }
}
