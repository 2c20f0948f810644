/*
 * Fetches the patient's cards as soon as it is built and redraws them into the activity's
 * ll_patient_cards on each reply. A tapped row launches PatientCardEdit with REQUEST_EDIT_CARD, so
 * the host activity must forward its onActivityResult here for the list to be fetched again.
 */
package com.zalvafen.vhealth.ui.controllers.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.business.network.request.HttpRequest;
import com.zalvafen.vhealth.business.network.request.ResponseCallback;
import com.zalvafen.vhealth.domain.Patient;
import com.zalvafen.vhealth.domain.PatientCard;
import com.zalvafen.vhealth.http.RegisterURL;
import com.zalvafen.vhealth.http.response.YjkBaseListResponse;
import com.zalvafen.vhealth.ui.activities.PatientCardEdit;
import com.zalvafen.vhealth.util.ToastUtils;

import java.util.List;

/**
 * The medical cards of one patient on the card list page (ll_patient_cards): one row per card
 * (hospital, card number) as the patient details page shows them; a tap opens the card editor,
 * and the list is read again when the editor returns with a change.
 */
public class PatientCardController {
    /**
     * Must differ from any other request code the host activity uses, since onActivityResult
     * matches on this value alone.
     */
    private static final int REQUEST_EDIT_CARD = 23;

    private final Activity activity;
    private final Context context;
    private final Patient patient;

    public PatientCardController(Activity activity, Context context, Patient patient) {
        this.activity = activity;
        this.context = context;
        this.patient = patient;
        // The request starts in the constructor, so patient must already be non-null here.
        loadCards();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read: any return from the editor, backing out included,
        // triggers a fresh fetch.
        if (requestCode == REQUEST_EDIT_CARD) {
            loadCards();
        }
    }

    private void loadCards() {
        new HttpRequest.RequestBuilder()
                .addParam("patientId", patient.getPatientId())
                .with(activity)
                .setTag("queryPatientCards")
                .setUrl(RegisterURL.CMD_QUERY_PATIENTCARD)
                .build()
                .execute(new ResponseCallback<YjkBaseListResponse<PatientCard>>(activity, true, false) {
                    @Override
                    public void onSuccess(YjkBaseListResponse<PatientCard> response, boolean fromCache) {
                        super.onSuccess(response, fromCache);
                        showCards(response.getResponse());
                    }

                    @Override
                    public void onEmpty(YjkBaseListResponse<PatientCard> response) {
                        super.onEmpty(response);
                        // An empty reply is drawn as no cards, which clears old rows and shows the
                        // no-card toast.
                        showCards(null);
                    }
                });
    }

    private void showCards(List<PatientCard> cards) {
        // The page's view is attached by the time a reply arrives.
        LinearLayout cardsLayout = (LinearLayout) activity.findViewById(R.id.ll_patient_cards);
        if (cardsLayout == null) {
            return;
        }
        // Old rows go first so a reload after editing replaces the list rather than appending to
        // it.
        cardsLayout.removeAllViews();
        if (cards == null || cards.isEmpty()) {
            ToastUtils.show(R.string.user_no_patient_card);
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final PatientCard card : cards) {
            // Inflated with attachToRoot false so the row gets the parent's layout params; addView
            // below attaches it.
            View row = inflater.inflate(R.layout.patient_card_info, cardsLayout, false);
            ((TextView) row.findViewById(R.id.tv_hospital)).setText(card.getHospitalName());
            ((TextView) row.findViewById(R.id.tv_card_num)).setText(card.getCardNum());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PatientCardEdit.class);
                    // The card object itself travels under "data"; because the loop variable is
                    // final, each row's listener keeps its own card.
                    intent.putExtra("data", card);
                    activity.startActivityForResult(intent, REQUEST_EDIT_CARD);
                }
            });
            cardsLayout.addView(row);
        }
    }
}
