/*
 * Lets the user pick a PDF or Word document and converts it to the other kind through
 * ConvertPresenter, then shows where the result was saved. The direction is fixed once in initView
 * from the FROM extra. tvSelect opens DocSelectActivity for a path, which backFromSelect stores in
 * mPath, and tvConvert runs startConvert. When no user is loaded yet, startConvert asks the
 * presenter for one and stops there. When checkVipFinish is called, it runs startConvert again, so
 * the conversion itself only starts once a uid is present.
 */
package com.teldavex.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.teldavex.common.R;
import com.teldavex.common.bean.UserBean;
import com.teldavex.common.databinding.ActivityDocConvertBinding;
import com.teldavex.common.mvp.presenter.ConvertPresenter;
import com.teldavex.common.mvp.view.ConvertView;
import com.teldavex.core.base.BaseActivity;
import com.teldavex.core.doc.DocType;
import com.teldavex.core.utils.StringUtil;
import com.teldavex.core.utils.SystemUIUtil;
import com.teldavex.core.utils.ToastUtil;

import java.io.File;

/**
 * Converts a document: from is R.id.pdf_to_word or R.id.word_to_pdf.
 */
public class DocConvertActivity extends BaseActivity<ActivityDocConvertBinding, ConvertView, ConvertPresenter>
        implements ConvertView {
    /**
     * Intent extra key that holds the menu item id which chose the direction.
     */
    public static final String FROM = "from";

    public static void start(Context context, int from) {
        context.startActivity(new Intent(context, DocConvertActivity.class).putExtra(FROM, from));
    }

    private boolean isPdfToWord;
    private String mPath;
    private ActivityResultLauncher<Intent> mSelectLauncher;

    @Override
    protected void initWindow() {
        super.initWindow();
        SystemUIUtil.setStatusBarMode(getWindow(), true, Color.WHITE);
    }

    @Override
    protected void initView() {
        super.initView();
        // Any id other than R.id.pdf_to_word, such as R.id.word_to_pdf, gives Word to PDF; a
        // missing extra defaults to PDF to Word.
        isPdfToWord = getIntent().getIntExtra(FROM, R.id.pdf_to_word) == R.id.pdf_to_word;
        // registered in onCreate, before the screen is started, as AndroidX requires
        mSelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::backFromSelect);
        mBinding.viewTitle.ivBack.setOnClickListener(v -> finish());
        mBinding.viewTitle.tvTitle.setText(isPdfToWord ? R.string.pdf_to_word_title : R.string.word_to_pdf_title);
        mBinding.ivIcon.setImageResource(isPdfToWord ? R.drawable.icon_pdf_to_word : R.drawable.icon_word_to_pdf);
        mBinding.tvDesc.setText(isPdfToWord ? R.string.pdf_to_word_desc : R.string.word_to_pdf_desc);
        // The picker is asked only for documents of the source type: PDF when converting to Word,
        // Word otherwise.
        mBinding.tvSelect.setOnClickListener(v ->
                mSelectLauncher.launch(DocSelectActivity.intent(this, isPdfToWord ? DocType.PDF : DocType.WORD)));
        mBinding.tvConvert.setOnClickListener(v -> startConvert());
    }

    /**
     * Only an OK result that carries data replaces mPath, so a cancel keeps the file chosen
     * before. The old result line is hidden because it describes the previous file.
     */
    private void backFromSelect(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            mPath = result.getData().getStringExtra(DocSelectActivity.PATH);
            mBinding.tvFile.setText(new File(mPath).getName());
            mBinding.tvResult.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order: a file must be chosen, then a user must exist, and only then does the
     * direction pick the presenter call. With no uid, nothing is converted on this tap; the work
     * resumes through checkVipFinish.
     */
    private void startConvert() {
        if (TextUtils.isEmpty(mPath)) {
            ToastUtil.showToast(R.string.please_select_file);
        } else if (TextUtils.isEmpty(UserBean.getInstance().getUid())) {
            // the usage count needs the user: load it first, checkVipFinish goes on
            mPresenter.loadUserInfo();
        } else if (isPdfToWord) {
            mPresenter.pdfToWord(mPath);
        } else {
            mPresenter.wordToPdf(mPath);
        }
    }

    /**
     * Goes back through startConvert rather than converting directly, so the file and uid checks
     * are made again.
     */
    @Override
    public void checkVipFinish() {
        startConvert();
    }

    @Override
    public void pdfToWordSuccess(String filePath) {
        showResult(filePath);
    }

    @Override
    public void wordToPdfSuccess(String filePath) {
        showResult(filePath);
    }

    /**
     * Both directions end here: the saved path is formatted into convert_saved and the result line
     * is made visible.
     */
    private void showResult(String path) {
        mBinding.tvResult.setText(StringUtil.format(R.string.convert_saved, path));
        mBinding.tvResult.setVisibility(View.VISIBLE);
    }

    @Override
    protected ActivityDocConvertBinding initBinding(LayoutInflater inflater) {
        return ActivityDocConvertBinding.inflate(inflater);
    }

    @Override
    protected ConvertView createView() {
        return this;
    }

    @Override
    protected ConvertPresenter createPresenter() {
        return new ConvertPresenter();
    }
}
