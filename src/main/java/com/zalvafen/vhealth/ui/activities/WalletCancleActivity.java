/*
 * Collects a card type, a bank card number and a cardholder name, and validates the number with
 * the Luhn check digit. If every field passes, it opens WalletCheckCancleActivity with them as the
 * "bank", "bankAccount" and "bankAccountName" extras. The activity joins AppManager's wallet stack
 * when built.
 */
package com.zalvafen.vhealth.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.SuperActivity;
import com.zalvafen.vhealth.utils.AppManager;
import com.zalvafen.vhealth.utils.BankInfo;
import com.zalvafen.vhealth.utils.MethodUtil;

public class WalletCancleActivity extends SuperActivity {

    private EditText etpaypwd;
    private EditText etnewpaypwd;
    private EditText etbanknum;

    @Override
    public int setContentLayoutId() {
        return R.layout.wallet_cancle;
    }

    @Override
    public void initBody() {
        AppManager.getInstance().addWalletstack(this);
        etnewpaypwd= (EditText) findViewById(R.id.etnewpaypwd);
        etpaypwd= (EditText) findViewById(R.id.etpaypwd);
        etbanknum= (EditText) findViewById(R.id.etbanknum);
        Button rightbtn =(Button) findViewById(R.id.btn_right);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setText("下一步");
        rightbtn.setTextColor(getResources().getColor(R.color.white));
        rightbtn.setTextSize(18);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReg();
            }
        });
    }
    /**
     * Passes the first seven characters of the card number to BankInfo.getNameOfBank with offset
     * 0. The number must have at least seven characters, or the indexing throws.
     */
    protected String getBankInfo(String bankCardNumber) {
        char[] cardNumber = {
                bankCardNumber.toCharArray()[0],
                bankCardNumber.toCharArray()[1],
                bankCardNumber.toCharArray()[2],
                bankCardNumber.toCharArray()[3],
                bankCardNumber.toCharArray()[4],
                bankCardNumber.toCharArray()[5],
                bankCardNumber.toCharArray()[6] };
        String name = BankInfo.getNameOfBank (cardNumber, 0);
        return name;
    }
    private void toReg() {
        String username = etbanknum.getText().toString();
        // Fields are checked in order (card type, card number, Luhn validity, holder name), and
        // only the first failure is reported.
        if(etpaypwd.getText().toString().equals("")) {
            MethodUtil.toast(this, "卡类型不能为空");
        } else if(username.equals("")) {
            MethodUtil.toast(this, "银行卡号不能为空");
        }else if(!checkBankCard(username)){
            MethodUtil.toast(this, "银行卡号不正确");
        }else if(etnewpaypwd.getText().toString().equals("")){
            MethodUtil.toast(this, "持卡人不能为空");
        }else{
            Intent in=new Intent(mContext,WalletCheckCancleActivity.class);
            in.putExtra("bank",etpaypwd.getText().toString());
            in.putExtra("bankAccount",etbanknum.getText().toString());
            in.putExtra("bankAccountName",etnewpaypwd.getText().toString());
            startActivity(in);
        }
    }
    /**
     * Splits off the last character and compares it with the check digit computed from the rest.
     * The input must be non-empty, which toReg ensures. A body containing non-digits, or a
     * one-character input, yields 'N' and fails.
     */
    public boolean checkBankCard(String cardId) {
        char bit = getBankCardCheckCode(cardId
                .substring(0, cardId.length() - 1));
        if (bit == 'N') {
            return false;
        }
        return cardId.charAt(cardId.length() - 1) == bit;
    }

    /**
     * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
     */
    public char getBankCardCheckCode(String nonCheckCodeCardId) {
        if (nonCheckCodeCardId == null
                || nonCheckCodeCardId.trim().length() == 0
                || !nonCheckCodeCardId.matches("\\d+")) {
            // 如果传的不是数字返回N
            return 'N';
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks the digits right to left, doubling every other digit starting with the rightmost
        // and summing the two digits of each product. Example "12": 2 doubles to 4, 1 stays, the
        // sum is 5, so the check digit is 10-5 = '5' and "125" passes.
        for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if (j % 2 == 0) {
                k *= 2;
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // A sum already divisible by 10 gives '0' instead of the character for 10.
        return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
    }
    @Override
    public String setTitle() {
        return "删除账户";
    }

}
