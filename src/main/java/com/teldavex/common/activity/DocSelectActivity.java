/*
 * Shows the documents of one DocType that SelectPresenter finds and hands the tapped one's path
 * back to the caller. The type arrives as an enum name in the intent and is parsed in initView.
 * Every search sends it to the presenter together with the trimmed text of etSearch. initData runs
 * the first search and the keyboard's search action runs the later ones. The presenter answers
 * through searchDocSuccess or searchDocFailed, which fill the adapter and the empty text; a tap
 * sets RESULT_OK with the PATH extra and finishes.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldavex.common.R;
import com.teldavex.common.databinding.ActivityDocSelectBinding;
import com.teldavex.common.mvp.presenter.SelectPresenter;
import com.teldavex.common.mvp.view.SelectView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.doc.DocBean;
import com.teldavex.core.doc.DocType;
import com.teldavex.core.utils.SystemUIUtil;

import java.util.List;

/**
 * Lists the documents of one type found on storage, filtered by the name searched for, and
 * returns the path of the one tapped.
 */
public class DocSelectActivity extends BaseActivity<ActivityDocSelectBinding, SelectView, SelectPresenter>
        implements SelectView {
    /**
     * Extra keys: TYPE carries the DocType name into this screen, and PATH carries the chosen
     * file's path back in the result.
     */
    public static final String TYPE = "type";
    public static final String PATH = "path";

    /**
     * The type travels as its name string, because initView reads it back with DocType.valueOf.
     */
    public static Intent intent(Context context, DocType type) {
        return new Intent(context, DocSelectActivity.class).putExtra(TYPE, type.name());
    }

    private DocType mType;
    private BaseQuickAdapter<DocBean, BaseViewHolder> mAdapter;

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        // valueOf throws when the extra is missing or is not a DocType name, so this screen has to
        // be opened with the intent built by intent().
        mType = DocType.valueOf(getIntent().getStringExtra(TYPE));
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(R.string.select_doc);
        mAdapter = new BaseQuickAdapter<DocBean, BaseViewHolder>(R.layout.item_doc) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DocBean bean) {
                // The icon follows the listed type, not the file: PDF rows get the PDF-to-Word
                // icon, and every other type gets the Word-to-PDF one.
                holder.setImageResource(R.id.iv_icon, mType == DocType.PDF ? R.drawable.icon_pdf_to_word : R.drawable.icon_word_to_pdf);
                holder.setText(R.id.tv_name, bean.getName());
                // The info line is the size formatted for the device locale, two spaces, then the
                // modified time as year-month-day hours:minutes.
                holder.setText(R.id.tv_info, Formatter.formatFileSize(DocSelectActivity.this, bean.getSize()) + "  "
                        + DateFormat.format("yyyy-MM-dd HH:mm", bean.getModifiedTime()));
            }
        };
        // The result holds only the path, which the caller reads under PATH.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            setResult(RESULT_OK, new Intent().putExtra(PATH, mAdapter.getItem(position).getPath()));
            finish();
        });
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
        // Only the IME search action is consumed; other editor actions return false and fall
        // through to the default handling.
        mBinding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData() {
        super.initData();
        search();
    }

    /**
     * Leading and trailing spaces are dropped before the presenter sees the text; an empty box is
     * sent as an empty string.
     */
    private void search() {
        mPresenter.searchDoc(mType, mBinding.etSearch.getText().toString().trim());
    }

    @Override
    public void searchDocSuccess(List<DocBean> list) {
        // The empty text is set again on each result because searchDocFailed puts a different
        // message in the same view.
        mAdapter.setNewInstance(list);
        mBinding.tvEmpty.setText(R.string.doc_not_found);
        mBinding.tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void searchDocFailed() {
        // Passing null clears the list, and the failure message is shown in place of the rows.
        mAdapter.setNewInstance(null);
        mBinding.tvEmpty.setText(R.string.search_doc_failed);
        mBinding.tvEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected ActivityDocSelectBinding initBinding(LayoutInflater inflater) {
        return ActivityDocSelectBinding.inflate(inflater);
    }

    @Override
    protected SelectView createView() {
        return this;
    }

    @Override
    protected SelectPresenter createPresenter() {
        return new SelectPresenter();
    }
}
