/*
 * Fetches the user's bound cards with a GetUserCardList request and shows one tappable row per
 * card, plus a trailing union-account row. The tapped row goes back to the caller. onCreate queues
 * the request, and the reply reaches handleResult, which calls updateCardInfoListData. That method
 * also runs again with the string CardBindActivity returns after a card is added. Each row carries
 * its index as a view tag, and the listener maps the tag back to cardInfoList, using cardNum (card
 * count plus one after a refresh) to spot the union-account row.
 */
package com.vallanor.impay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.protocol.CardInfoListResponse;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.IpayXMLData;

import java.util.ArrayList;

/**
 * Lists the user's bound cards plus one extra "union account" row, and returns the chosen row in
 * the "cardInfo" extra of a RESULT_OK result.
 */
public class CommonPayCardListActivity extends BaseActivity{
	
	private LayoutInflater layoutInflater;
	/**
	 * Gets every inflated row appended on each refresh and is emptied only in onDestroy.
	 */
	private ArrayList<View> cardInfoViews = new ArrayList<View>();
	private Button mBtnAdd;
	private ArrayList<CardInfo> cardInfoList;
	private  LinearLayout cardInfoLayout = null;
	/**
	 * Holds the parsed card count while rows are built, then the total row count including the
	 * union-account row once updateCardInfoListData finishes.
	 */
	private int cardNum=0;	
	private int lastIndex = 0;
	
	private ButtonOnClickListener listener_btn=null;

	private CardInfo resultInfo = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child returning RESULT_OK with data is treated
		// as a card-list string to re-render; code 128 is passed on to this screen's caller.
		switch(resultCode)
		{
		case Activity.RESULT_OK:
			if(data!= null)
				updateCardInfoListData(data.getExtras().getString("cardInfo"));
			break;
		case 128:
			setResult(128);
			finish();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		if(cardInfoViews != null)
			cardInfoViews.clear();
		if(cardInfoList!=null)
		{
			
			for(CardInfo cards:cardInfoList)
			{
				if(cards!=null)
					cards.clear();
			}
			cardInfoList.clear();
		}
		
		listener_btn = null;
		
		if(payInfo!= null)
			payInfo.clear();
		payInfo = null;
		
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);
		((JfpalApplication) getApplication()).addClass(CommonPayCardListActivity.class);
		initTitle(R.string.title_card_list);
		initNetwork();
		resultInfo=new CardInfo();	
		listener_btn = new ButtonOnClickListener(); 
		payInfo.setDoAction("GetUserCardList");
		AddHashMap("mobileNo",payInfo.getPhoneNum());
		
		mBtnAdd = findViewById(R.id.btn_add_card);
		mBtnAdd.setOnClickListener(listener_btn);
		
		cardInfoLayout = findViewById(R.id.rlframe);
		// Stays hidden until the first card list arrives and updateCardInfoListData makes it
		// visible.
		cardInfoLayout.setVisibility(View.GONE);
		
		startAction(getResources().getString(R.string.msg_wait_to_query),false);

	}
	
	private void updateCardInfoListData(String resultStr)
	{
		if(cardInfoList!=null)
			cardInfoList.clear();
		CardInfoListResponse capre = new CardInfoListResponse();
		capre.parserCardInfoList(resultStr);
		this.cardInfoList = capre.getCardList();
		this.cardNum = capre.getCardCount();	
		cardInfoLayout.setVisibility(View.VISIBLE);
		
		layoutInflater = getLayoutInflater();		
		// Removing old rows first keeps a refresh from stacking a second set under the first.
		cardInfoLayout.removeAllViews();
		// one row per card plus a trailing row for the union account
		for(int i=0;i<=cardNum;i++){
			View cardInfoView =layoutInflater.inflate(R.layout.card_info, null);
			cardInfoViews.add(cardInfoView);
			TextView cardInfo_name = cardInfoView.findViewById(R.id.tvcl_cardname);
			if(i<cardNum)
				cardInfo_name.setText(cardInfoList.get(i).getCardAliasName() +cardInfoList.get(i).getCardId());
			else
				cardInfo_name.setText(getResources().getString(R.string.text_union_account));
			// The name and the radio button both carry index i, so a tap on either selects the
			// same row.
			cardInfo_name.setTag(i);
			cardInfo_name.setOnClickListener(listener_btn);
			RadioButton cardInfo_btn_drop = cardInfoView.findViewById(R.id.rdbtncl_drop);
			cardInfo_btn_drop.setOnClickListener(listener_btn);
			cardInfo_btn_drop.setTag(i);
			
			RelativeLayout rlsub02=cardInfoView.findViewById(R.id.rlsub02);
			rlsub02.setVisibility(View.GONE);
			
			cardInfoLayout.addView(cardInfoView,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		
		// Counts the union-account row: with 2 cards the rows are tagged 0, 1 and 2, cardNum
		// becomes 3, and the listener treats tag 2 (cardNum - 1) as the union account.
		cardNum++;
	}
	@Override
	protected void handleResult(IpayXMLData xmlData) {		
		// The reply is routed by whichever action was last set on payInfo.
		if(payInfo.getDoAction().equals("GetUserCardList")){			
			updateCardInfoListData(xmlData.getCardInfoList());
			
	        LogUtil.printInfo( "isRunning = false");
	        isRunning =false;
		}
		else if(payInfo.getDoAction().equals("UserCardBalanceEnquiry")) {
		Intent intent = new Intent();
        intent.setClass(CommonPayCardListActivity.this, CardBalanceActivity.class);
        
        // The card id comes from cardInfoList at lastIndex, while the name and balance come from
        // the server reply.
        resultInfo.setCardId(cardInfoList.get(lastIndex).getCardId());
        resultInfo.setCardAliasName(xmlData.getName());
        resultInfo.setCardBalance(xmlData.getBalanceValue());
        intent.putExtra("cardInfo", resultInfo);
        
        startActivity(intent );
        
        isRunning =false;
		}
		else if(payInfo.getDoAction().equals("UserCardUnBind")) {
			isRunning =false;
			// After an unbind, and for any unrecognised action, the list is fetched again so the
			// rows match the server.
			payInfo.setDoAction("GetUserCardList");
			startAction(getResources().getString(R.string.msg_wait_to_query_cardinfo),false);
		}
		else
		{
			isRunning =false;
			payInfo.setDoAction("GetUserCardList");
			startAction(getResources().getString(R.string.msg_wait_to_query_cardinfo),false);
		}
	}
	class ButtonOnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.rdbtncl_drop || v.getId() == R.id.tvcl_cardname)
			{
				int index = (Integer)v.getTag();
				// The launching intent is reused as the result, so the chosen card rides in its
				// "cardInfo" extra.
				Intent it = getIntent();
				if(index==cardNum-1){
					// The union-account choice has no CardInfo of its own, so a new one is made
					// whose alias is the union-account label; CommonPayMethodActivity matches on
					// that label.
					CardInfo card = new CardInfo();
					card.setCardAliasName(getResources().getString(R.string.text_union_account));
					it.putExtra("cardInfo", card);					
				}
				else{
				it.putExtra("cardInfo", cardInfoList.get(index));
				}
				setResult(RESULT_OK, it);
				finish();
			}
			else if(v.getId() == R.id.btn_add_card)
			{
				Intent intent = new Intent();
				intent.setClass(CommonPayCardListActivity.this, CardBindActivity.class);
				startActivityForResult(intent, R.id.btn_add);
			}
		}
	}
}
