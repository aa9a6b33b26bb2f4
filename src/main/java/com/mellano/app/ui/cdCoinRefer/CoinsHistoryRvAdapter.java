/*
 * Binds CoinHistoryModel entries to rows of the coin transaction layout for a RecyclerView. It
 * reads straight from the list it was given, so the owning screen adds to that same list and then
 * notifies the adapter.
 */
package com.mellano.app.ui.cdCoinRefer;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellano.app.R;
import com.mellano.app.data.network.CoinHistoryModel;

import java.util.ArrayList;

public class CoinsHistoryRvAdapter extends RecyclerView.Adapter<CoinsHistoryRvAdapter.TransactionHolder>{

    private ArrayList<CoinHistoryModel> coinsHistory;

    public CoinsHistoryRvAdapter(ArrayList<CoinHistoryModel> coinsHistory) {
        this.coinsHistory = coinsHistory;
    }

    @NonNull
    @Override
    public TransactionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coins_transaction_history,viewGroup,false);
        return new TransactionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionHolder transactionHolder, int i) {
        // The sign comes from isExpense and not from the coins text. An expense of "50 CD" shows
        // as "-50 CD" in red, and any other entry shows as "+50 CD" in green.
        CoinHistoryModel model = coinsHistory.get(i);

        transactionHolder.date.setText(model.getDate());
        transactionHolder.type.setText(model.getType());

        if (model.isExpense()){
            transactionHolder.coins.setText("-"+model.getCoins());
            // Both branches set a colour because a recycled holder keeps the colour of the row it
            // showed before.
            transactionHolder.coins.setTextColor(Color.RED);
        } else {
            transactionHolder.coins.setText("+"+model.getCoins());
            transactionHolder.coins.setTextColor(Color.parseColor("#028859"));
        }
    }

    @Override
    public int getItemCount() {
        return coinsHistory.size();
    }

    /**
     * Keeps the three text views of one row so that binding does not search the layout again.
     */
    public class TransactionHolder extends RecyclerView.ViewHolder{

        private TextView date;
        private TextView type;
        private TextView coins;

        public TransactionHolder(@NonNull View itemView) {
            super(itemView);

            date = itemView.findViewById(R.id.tv_coinsHistory_tnxDate);
            type = itemView.findViewById(R.id.tv_coinsHistory_tnxType);
            coins = itemView.findViewById(R.id.tv_coinsHistory_tnxCoins);
        }
    }
}
