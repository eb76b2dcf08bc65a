/*
 * Shows the home screen: a grid of service icons read from a bundled JSON resource, plus a
 * carousel of three banner images. onActivityCreated takes the preferences and PayInfo from the
 * hosting MainMenuActivity, so the host must be that class. initData then parses and sorts the
 * icons, and initView binds the grid and starts the carousel. A grid tap records its position in
 * index and then either opens login first or calls enterItem. enterItem chooses a screen or a
 * server request by the icon's flag and id. getData handles an IpayXMLData according to the action
 * name that enterItem stored in PayInfo.
 */
package com.vallanor.impay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.vallanor.impay.adapter.HomeIconAdapter;
import com.vallanor.impay.cordova.CordovaUrlTool;
import com.vallanor.impay.customuiviewflipper.CustomViewFlipper;
import com.vallanor.impay.data.IconBean;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.ui.weishizhifu.R;
import com.vallanor.impay.utils.IntentHepler;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.jsonadapter.HttpJsonAdapter;
import com.vallanor.impay.view.VerticalScrollView;
import com.vallanor.impay.xml.IpayXMLData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class HomeActivity extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private HomeIconAdapter saImageItems;
    private VerticalScrollView scrollView1;
    /**
     * Bean parsed from the raw icon JSON; its icon list becomes miconmsglist.
     */
    private IconBean miconlist;
    private String result;
    /**
     * Position of the last tapped grid item. onActivityResult replays it after login, and getData
     * passes it on as the "activity" extra.
     */
    private int index = 0;
    /**
     * The host's own PayInfo object, not a copy. enterItem writes the action and card fields into
     * it, and getData reads the action back.
     */
    private PayInfo payInfo;
    private SharedPreferences mSettings;
    /**
     * Allows one scroll to the top on resume. It is cleared after that scroll and by any cancelled
     * activity result.
     */
    private boolean isMoveWithTop = true;
    private CustomViewFlipper viewFlipper;
    /**
     * Banner drawables, in the order the carousel shows them; each id here becomes one slide.
     */
    private int[] imgIds = new int[]{R.drawable.homepage_banner1, R.drawable.homepage_banner2, R.drawable.homepage_banner3};
    /**
     * Replaced in initData by the parsed, sorted list. enterItem indexes it by grid position, so
     * its order must match the adapter's.
     */
    private ArrayList<IconBean.IconMsgBean> miconmsglist = new ArrayList<IconBean.IconMsgBean>();
    private List<ImageView> imgviewList = null;
    /**
     * Every message, whatever its what value, posts a runnable that moves focus from the grid to
     * the scroll view and scrolls to the top. Posting from handleMessage makes the reset run after
     * the work already queued on this looper.
     */
    Handler mHandler = new Handler(Looper.myLooper()) {
        public void handleMessage(Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    gridView.setFocusable(false);
                    gridView.setSelected(false);
                    scrollView1.setSelected(true);
                    scrollView1.setFocusable(true);
                    scrollView1.smoothScrollTo(0, 0);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_page, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.printError(getClass().getSimpleName(), "onPause");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.printError("onActivityCreated=====HomepageActivity==", "devuser");
        getActivity().findViewById(R.id.header_title).setVisibility(View.VISIBLE);
        ((MainMenuActivity) getActivity()).setIsCheckStatus(false);
        ((MainMenuActivity) getActivity()).initNetwork();
        // Both objects come from the host rather than being created here, so preference and
        // PayInfo state is shared with MainMenuActivity.
        mSettings = ((MainMenuActivity) getActivity()).mSettings;
        payInfo = ((MainMenuActivity) getActivity()).payInfo;
        // initData runs after mSettings and payInfo are assigned, because the click handling it
        // sets up reads both.
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        // Views are looked up through the activity, which works because the fragment's view is
        // already attached by onActivityCreated.
        scrollView1 = getActivity().findViewById(
                R.id.scrollView_home);
        gridView = getActivity().findViewById(R.id.gridView1);
        saImageItems = new HomeIconAdapter(getActivity(), miconmsglist);
        gridView.setAdapter(saImageItems);
        // 未登录时先跳转登录，登录返回后再进入所选项
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> gridView, View view, int position,
                                    long id) {
                index = position;
                // Login state is read from preferences on every tap; a missing key counts as
                // logged out.
                boolean isLogin = mSettings.getBoolean("isLogin", false);
                if (!isLogin) {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(it, 0);
                } else {
                    enterItem(position);
                }
            }
        });
        createCarousel();
    }

    private void initData() {

        result = getFromRaw();
        miconlist = handleInputStream(result);
        // Sorting happens in place on this list, and initView passes the same list to the adapter,
        // so grid position i is the item with the i-th smallest idx.
        miconmsglist = (ArrayList<IconBean.IconMsgBean>) miconlist.getGetIconList();
        Comparator<IconBean.IconMsgBean> comp = new Comparator<IconBean.IconMsgBean>() {
            @Override
            public int compare(IconBean.IconMsgBean lhs, IconBean.IconMsgBean rhs) {
                // Ascending by idx: idx values 3, 1, 2 end up as 1, 2, 3. The subtraction holds
                // while the idx values stay well inside the int range.
                return lhs.getIdx() - rhs.getIdx();
            }
        };
        Collections.sort(miconmsglist, comp);
        // initView runs only after sorting, so the adapter and enterItem see the same order.
        initView();
    }

    //创建图片轮播
    private void createCarousel() {
        // Each call adds a new flipper to the layout container.
        viewFlipper = new CustomViewFlipper(getActivity());
        LinearLayout layout_viewFlipper = getActivity().findViewById(R.id.viewFlipper);
        layout_viewFlipper.addView(viewFlipper);
        imgviewList = new ArrayList<ImageView>();
        //动态加载图片
        for (int i = 0; i < imgIds.length; i++) {
            // The list and the flipper hold the same ImageView at the same index; each view
            // carries its drawable as background and tag.
            imgviewList.add(getImageView(imgIds[i]));
            viewFlipper.addView(imgviewList.get(i));
        }
        viewFlipper.startFlipping();
        // Touches go to the flipper's gesture detector, and its return value decides whether the
        // touch is consumed.
        viewFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewFlipper.mGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Unlike the grid listener set in initView, this path enters the item without checking login.
     */
    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position,
                            long point) {
        index = position;
        enterItem(position);
    }

    /**
     * Dispatches on the action name left in payInfo. The bank card list opens RecvBankListActivity
     * with the JSON, the tapped position as a string (position 2 becomes "2") and the card type.
     * Face validation goes to intentToFacePay. getUserInstruction and any other action do nothing.
     */
    public void getData(IpayXMLData xmlData) {
        if ("getUserInstruction".equals(payInfo.getDoAction())) {

        } else if ("GetBankCardList2".equals(payInfo.getDoAction())) {
            Intent it = new Intent(getActivity(), RecvBankListActivity.class);
            it.putExtra("bankInfo", xmlData.getJSONData());
            it.putExtra("activity", Integer.toString(index));
            it.putExtra("bindType", payInfo.getCardType());
            startActivityForResult(it, 0);
        } else if ("FaceCollectionValidation".equals(payInfo.getDoAction())) {
            intentToFacePay(xmlData);
        }
    }

    /**
     * Builds the FacePay launch from the user's verification status. Status "0" sends "0" plus
     * placeholder values for the other four fields. Status "1" needs all four fields non-empty;
     * otherwise it shows the data error toast and starts nothing. Any other non-empty status
     * starts FacePay with no extras, and a null or empty status only shows the toast.
     */
    private void intentToFacePay(IpayXMLData xmlData) {
        String userStatus = xmlData.getUserStatus();//用户认证状态
        String bindStatus = xmlData.getBindStatus();//绑卡状态
        String settlementAccount = xmlData.getSettlementAccount();//结算银行卡卡号
        String settlementName = xmlData.getSettlementName();//结算姓名
        String productID = xmlData.getProductid();//产品线标识
        Intent it = new Intent(getActivity(), FacePay.class);
        if (userStatus != null && !userStatus.equals("")) {
            //未进行实名认证
            if (userStatus.equals("0")) {
                it.putExtra("userStatus", "0");//用户认证状态为未认证
                it.putExtra("bindStatus", "-1");//银行卡绑定状态设置为异常初始态
                it.putExtra("settlementAccount", " -1");//结算银行卡卡号初始为异常初始态
                it.putExtra("settlementName", "-1");//清算姓名初始为异常初始态
                it.putExtra("productID", "-1");//产品线标识初始为异常初始态
            } else if (userStatus.equals("1")) {
                if (bindStatus != null && !bindStatus.equals("") && settlementAccount != null && !settlementAccount.equals("")
                        && settlementName != null && !settlementName.equals("") && productID != null && !productID.equals("")) {
                    it.putExtra("userStatus", userStatus);//实名认证状态
                    it.putExtra("bindStatus", bindStatus);//银行卡绑定状态
                    it.putExtra("settlementAccount", settlementAccount);//结算银行卡信息
                    it.putExtra("settlementName", settlementName);//结算银行卡信息
                    it.putExtra("productID", productID);//产品线标识
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.facepay_text_data_error), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            startActivityForResult(it, 0);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.facepay_text_data_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Picks the action by the item's flag. "0" opens a web page, starts face validation or
     * launches the activity registered under the id. "1" and "3" request the bank card list for
     * card types "04" and "03", and "4" opens the balance confirmation. "5" needs authFlag other
     * than "0", "55" opens the HTML5 demo, and "web" maps the id to a URL. An empty list does
     * nothing.
     */
    private void enterItem(int position) {
        if (miconmsglist.size() > 0) {
            String flag = miconmsglist.get(position).getFlag();
            String id = miconmsglist.get(position).getId();
            if ("0".equals(flag)) {
                if (miconmsglist.get(position).getId().equals("TrafficPayActivity")) {
                    Intent it = new Intent(getActivity(), CordovaViewActivity.class);
                    it.putExtra("url", CordovaUrlTool.URL_TRAFFIC_PAY);
                    startActivityForResult(it, 0);
                } else if (miconmsglist.get(position).getId().equals("FlightQueryActivity")) {
                    Intent it = new Intent(getActivity(), CordovaViewActivity.class);
                    it.putExtra("url", CordovaUrlTool.URL_AIR_TICKET);
                    startActivityForResult(it, 0);
                } else if (miconmsglist.get(position).getId().equals("FacePayActivity")) {
                    // Setting this action name is what makes getData pass a later reply to
                    // intentToFacePay.
                    payInfo.setDoAction("FaceCollectionValidation");
                    ((MainMenuActivity) getActivity()).AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                    ((MainMenuActivity) getActivity()).startAction(getResources().getString(R.string.msg_wait_to_query), true);
                } else {
                    String activityName = miconmsglist.get(position).getId();
                    if (activityName != null && !"".equals(activityName)) {
                        // Ids not registered in IntentHepler are ignored, so a new icon of this
                        // kind needs a registration there as well as an entry in the JSON.
                        if (IntentHepler.getInstance().contains(activityName)) {
                            startActivity(new Intent(getActivity(), IntentHepler.getInstance().getActivityClass(activityName)));
                        }
                    }
                }
            } else if ("1".equals(flag)) {
                // The PayInfo fields and the request parameters carry the same card type, index
                // and count. getData later sends the PayInfo card type on as bindType.
                payInfo.setDoAction("GetBankCardList2");
                payInfo.setCardType("04");
                payInfo.setCardIdx("00");
                payInfo.setCardNum("20");
                ((MainMenuActivity) getActivity()).AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                ((MainMenuActivity) getActivity()).AddHashMap("bindType", "04");
                ((MainMenuActivity) getActivity()).AddHashMap("cardIdx", "00");
                ((MainMenuActivity) getActivity()).AddHashMap("cardNum", "20");
                ((MainMenuActivity) getActivity()).startAction(getResources().getString(R.string.msg_wait_to_query), true);

            } else if ("3".equals(flag)) {
                payInfo.setDoAction("GetBankCardList2");
                payInfo.setCardType("03");
                payInfo.setCardIdx("00");
                payInfo.setCardNum("20");
                ((MainMenuActivity) getActivity()).AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
                ((MainMenuActivity) getActivity()).AddHashMap("bindType", "03");
                ((MainMenuActivity) getActivity()).AddHashMap("cardIdx", "00");
                ((MainMenuActivity) getActivity()).AddHashMap("cardNum", "20");
                ((MainMenuActivity) getActivity()).startAction(getResources().getString(R.string.msg_wait_to_query), true);

            } else if ("4".equals(flag)) {
                // The balance query uses a fixed order id and the bound phone number, and the
                // whole PayInfo travels as an extra.
                payInfo.setDoAction("BankCardBalance");
                payInfo.setOrderId("0000000000000000");
                payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
                Intent it = new Intent(getActivity(), CommonPayConfirmActivity.class);
                it.putExtra("payInfo", payInfo);
                startActivityForResult(it, 0);

            } else if ("5".equals(flag)) {
                // authFlag defaults to "0", so a missing value counts as not filled in and only
                // shows the toast.
                if (mSettings.getString("authFlag", "0").equals("0")) {
                    toast(R.string.msg_error_fill_userinfo);
                } else {
                    Intent it = new Intent(getActivity(), LotteryTicketActivity.class);
                    startActivityForResult(it, 0);
                }
            } else if ("55".equals(flag)) {
                Intent it = new Intent (getActivity(), Html5DemoActivity.class);
                startActivityForResult(it, 0);
            }else if (flag.equals("web")){
                    String webUrl = null;
                      // The id picks which web page CordovaViewActivity loads.
                      if (id.equals("GameCardsActivity")){
                          webUrl = CordovaUrlTool.URL_GAME_CARD;
                    } else if (id.equals("P2pActivity")){
                          webUrl = CordovaUrlTool.URL_P2P;
                    } else if (id.equals("jymActivity")){
                          webUrl = CordovaUrlTool.URL_JYM;
                    }
                Intent intent = new Intent(getActivity(), CordovaViewActivity.class);
                intent.putExtra("url", webUrl);
                startActivityForResult(intent,0);
            }
        }
    }

    /**
     * Reads the whole iconlist raw resource as UTF-8 text into a buffer sized by available().
     * try-with-resources closes the stream, and any exception is printed, which leaves the empty
     * string as the result.
     */
    public String getFromRaw() {
        String result = "";
        try (InputStream in = getResources().openRawResource(R.raw.iconlist)) {
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            result = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Parses the JSON into an IconBean through HttpJsonAdapter; if parsing throws, the exception
     * is printed and null is returned.
     */
    public IconBean handleInputStream(String inputString) {
        IconBean mInfojson = null;
        try {
            mInfojson = HttpJsonAdapter.getInstance().get(inputString,
                    IconBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mInfojson;
    }

    /**
     * scrollView1 is set by onActivityCreated, which runs before this. The first resume scrolls to
     * the top immediately and again through mHandler. No code in this class sets the flag back to
     * true, so later resumes keep their position.
     */
    @Override
    public void onResume() {
        if (isMoveWithTop) {
            scrollView1.smoothScrollTo(0, 0);
            mHandler.sendEmptyMessage(-1);
            isMoveWithTop = false;
        }

        super.onResume();
    }

    @Override
    public void onDetach() {
        System.gc();
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every start in this class uses request code 0, so a cancel from any of them clears the
        // scroll flag.
        if (resultCode == Activity.RESULT_CANCELED) {
            isMoveWithTop = false;
        }
        // This completes the login-first flow: the index stored at tap time replays the item
        // chosen before login.
        if (data != null && data.getBooleanExtra("isLogin", false))
            enterItem(index);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The drawable is set as background, so it stretches to the view's size; the tag keeps the
     * resource id.
     */
    private ImageView getImageView(int resId) {
        ImageView iv = new ImageView(getActivity());
        iv.setBackgroundResource(resId);
        iv.setTag(resId);
        return iv;
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the grid and the icon list; onActivityCreated rebuilds both when
        // the view is created again.
        gridView = null;
        miconmsglist = null;
        System.gc();
        super.onDestroyView();
    }

    /**
     * Prefixing with "" turns a null message into the text "null" rather than failing.
     */
    protected void toast(String strMsg) {
        Toast.makeText(getActivity(), "" + strMsg, Toast.LENGTH_SHORT).show();
    }

    protected void toast(int idMsg) {
        Toast.makeText(getActivity(), "" + getResources().getString(idMsg), Toast.LENGTH_SHORT).show();
    }
}
