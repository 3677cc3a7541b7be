/*
 * Shows the comment screen for one item: a title with the comment count, a list that refreshes on
 * pull and loads more near its end, and an input box with a send button. The item id and starting
 * count come from the fragment arguments in onCreate. Pulls, load-more triggers and sends are
 * handed to the injected CommentPresenter with that item id. The presenter fills the list through
 * the adapter it installs with setAdapter, and it drives the list and refresh views directly.
 * Touch and layout listeners hide the soft keyboard after a tap on the list, and hide the back
 * button while the keyboard is up.
 */
package cn.vallatia.sense.ui.comment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.vallatia.sense.R;
import cn.vallatia.sense.framework.constant.Constant;
import cn.vallatia.sense.framework.fragment.WxDataFragment;
import cn.vallatia.sense.support.helper.MoveToHelper;
import cn.vallatia.sense.support.widget.SenseRecyclerView;
import cn.vallatia.sense.user.UserManager;
import cn.vallatia.util.ToastUtils;

import com.google.inject.Inject;

import roboguice.inject.InjectView;

public class CommentFragment  extends WxDataFragment implements View.OnClickListener{
    public static final String EXTRA_ITEM_ID = "EXTRA_ITEM_ID";
    public static final String EXTRA_ITEM_COMMENT_SIZE = "EXTRA_ITEM_COMMENT_SIZE";

    /**
     * Id of the item whose comments are shown; passed to every presenter call.
     */
    String itemId;
    /**
     * Comment count passed in when the screen opens; it picks the empty or list layout and is the
     * base that setCommentSize adds to.
     */
    int commentSize;

    @InjectView(R.id.root_layout)
    LinearLayout rootLayout;
    @InjectView(R.id.back_iv)
    ImageView backImage;
    @InjectView(R.id.et_comment_content)
    EditText editText;
    @InjectView(R.id.tv_send_button)
    TextView sendText;
    @InjectView(R.id.title_bar_text)
    TextView titleName;

    @InjectView(R.id.comment_empty_layout)
    RelativeLayout emptyView;
    @InjectView(R.id.comment_list)
    SenseRecyclerView listView;
    @InjectView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;


    @Inject
    CommentPresenter presenter;
    @Inject
    UserManager userManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_comment);

        // getArguments() must be non-null here; a missing count reads as 0, which makes initView
        // show the empty layout.
        itemId = getArguments().getString(EXTRA_ITEM_ID);
        commentSize = getArguments().getInt(EXTRA_ITEM_COMMENT_SIZE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initTopBar(){
        super.initTopBar();
        titleName.setText(setTitleText("评论("+commentSize+")"));
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter.init(this);
    }

    @Override
    protected void initView() {
        // The layout is chosen once from the count passed in; later it changes only when
        // setEmptyView or setListView is called.
        if(commentSize == 0){
            setEmptyView();
        }else{
            setListView();
        }
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // A gap of more than 100 px between the root view and this layout, as when the
                // soft keyboard takes screen space, hides the back button; it shows again once the
                // gap closes.
                int heightDiff = rootLayout.getRootView().getHeight() - rootLayout.getHeight();
                if (heightDiff > 100) {
                    backImage.setVisibility(View.GONE);
                }else{
                    backImage.setVisibility(View.VISIBLE);
                }
            }
        });
        emptyView.setOnClickListener(this);
        sendText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refreshData(itemId);//刷新
            }
        });
        // The presenter calls finishLoadingMore on each of its load-more paths, so the progress
        // view set here is cleared every time.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setLoadable(true);
        listView.setThreshold(5);
        listView.setProgressView(R.layout.part_load_more);
        listView.setOnLoadMoreListener(new SenseRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore(itemId); //加载更多
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int state = -1;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                state = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager)listView.getLayoutManager();
                //向上滚动最后一页的时候显示到底了
                if (presenter.isLastPage && dy > 0) {
                    int lastVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = linearLayoutManager.getItemCount();
                    // The toast shows only when the last row is fully visible and the list is
                    // still moving down; it can repeat on each scroll event while that holds.
                    if(totalItemCount - 1 == lastVisibleItemPosition){
                        ToastUtils.showToast(getActivity(), Constant.LAST_PAGE);
                    }

                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            // Compared with the squared distance, so a finger moving 3 px across and 1 px down (9
            // + 1 = 10) still counts as a tap, while 3 and 2 (9 + 4 = 13) counts as a move.
            private int MOVE_AND_CLICK_THRESHOLD = 10;
            private float downRawX;
            private float downRawY;
            boolean isMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        isMoved = false;
                        break;

                    case MotionEvent.ACTION_UP:
                        // Only a touch that never passed the threshold hides the keyboard, so
                        // scrolling the list leaves it open.
                        if (!isMoved){
                            hideInputMethodManager();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE: {
                        float dx = event.getRawX() - downRawX;
                        float dy = event.getRawY() - downRawY;
                        if (isMoved || (dx * dx + dy * dy > MOVE_AND_CLICK_THRESHOLD)) {
                            isMoved = true;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Returning false lets the list still handle the event, so scrolling and item
                // touches work as usual.
                return false;
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is grey while the box is empty and in the normal text colour
                // otherwise.
                if(start == 0 && TextUtils.isEmpty(s)){
                    sendText.setTextColor(getActivity().getResources().getColor(R.color.gray));
                }else{
                    sendText.setTextColor(getActivity().getResources().getColor(R.color.text_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setEmptyView(){
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        titleName.setText(setTitleText("评论("+commentSize+")"));
    }

    public void setListView(){
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        titleName.setText(setTitleText("评论("+commentSize+")"));
    }

    /**
     * Colours the first character black and everything from the third to the end grey, leaving the
     * second as the default; for "评论(3)" the first character is black and "(3)" is grey. The text
     * must be at least two characters long for the second span to be valid.
     */
    public SpannableStringBuilder setTitleText(String txt) {
        SpannableStringBuilder style = new SpannableStringBuilder(txt);
        style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.black)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.gray)), 2, txt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return style;
    }

    /**
     * Shows the starting count plus size; opened with 3 comments, a size of 2 gives a title of
     * 评论(5).
     */
    public void setCommentSize(int size){
        titleName.setText(setTitleText("评论("+(commentSize+size)+")"));
    }

    @Override
    protected void loadData() {
        presenter.loadData(itemId);
    }

    @Override
    protected void onReloadData() {
        presenter.loadData(itemId);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_send_button:
                // Sending needs a logged-in user; otherwise the login screen opens and the text
                // stays in the box.
                if (userManager.isLogin()) {
                    String content = editText.getText().toString();
                    // Blank input is ignored; the box is cleared before the presenter call, and
                    // the presenter reloads the list once the save succeeds.
                    if(!TextUtils.isEmpty(content)){
                        editText.setText("");//发送完成后将输入框清空
                        editText.setFocusable(true);
                        presenter.addComment(content, itemId);
                        hideInputMethodManager();
                    }
                } else {
                    MoveToHelper.moveToLoginView(getActivity());
                }
                break;
            case R.id.comment_empty_layout:
                hideInputMethodManager();//点击内容区域，隐藏输入法
                break;
            case R.id.back_iv://点击返回
                // The exit animation is set right after finish so it applies to this activity's
                // closing.
                getActivity().finish();
                hideInputMethodManager();
                getActivity().overridePendingTransition(0,R.anim.activity_close);
                break;
        }
    }

    public void setAdapter(CommentAdapter adapter){
        listView.setAdapter(adapter);
    }

    /**
     * Hides the soft keyboard using the input box's window token.
     */
    private void hideInputMethodManager(){
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
