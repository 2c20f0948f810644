package com.zalvafen.vhealth.ui.adapter.bodycheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalvafen.vhealth.domain.bodycheck.BCCardBean;
import com.zalvafen.vhealth.ui.activities.bodycheck.card.BCCardDetailActivity;
import com.zalvafen.vhealth.ui.adapter.RecyclerAdapter;
import com.zalvafen.vhealth.ui.adapter.ViewHolder;

/**
 * The card list of the "my body-check cards" tab under the list fragments' adapter type. The rows
 * and their card actions (refund, activation, booking, the reservation) are those of
 * {@link MyBCCardsAdapter}, which binds each row here over the same list; a finished refund or
 * activation is reported with the row's position.
 */
public class BCCardAdapter extends RecyclerAdapter<BCCardBean> {

    private MyBCCardsAdapter cards;
    private OnCardActionListener onCardActionListener;

    public BCCardAdapter(Context context, int layoutId) {
        super(context, layoutId);
        setCardsContext(context);
    }

    /** The card dialogs open over this activity. */
    public void setActivity(Activity activity) {
        if (activity != null) {
            setCardsContext(activity);
        }
    }

    public void setOnCardActionListener(OnCardActionListener listener) {
        this.onCardActionListener = listener;
    }

    private void setCardsContext(Context context) {
        cards = new MyBCCardsAdapter(context);
        cards.setListDataChange(new MyBCCardsAdapter.ListDataChange() {
            @Override
            public void change(int position) {
                if (onCardActionListener != null) {
                    onCardActionListener.onCardAction(position);
                }
            }
        });
    }

    @Override
    protected void convert(ViewHolder holder, final BCCardBean item, int position, int itemType) {
        cards.setBcCardBeanList(items);
        MyBCCardsAdapter.ItemHolder cardHolder = cards.new ItemHolder(holder.itemView, context);
        // The row opens the card's detail (the card holder's own listener reads a list position
        // it only has inside MyBCCardsAdapter's list).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BCCardDetailActivity.class);
                intent.putExtra("cardId", item.getCardId());
                context.startActivity(intent);
            }
        });
        cards.onBindViewHolder(cardHolder, position);
    }

    public interface OnCardActionListener {
        void onCardAction(int position);
    }
}
