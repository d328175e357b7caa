/*
 * Drives SexGetActivity and HightActivity through their input fields and button, reading the
 * result from the AlertDialog or from the validation toast.
 */
package com.example.mother_helper.sex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.example.mother_helper.R;
import com.example.mother_helper.hight.HightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The sex guess and the height guess: their fields, rules and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PredictionTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the dialog text without its disclaimer, or null when the activity refused the input
     * and showed no dialog; it also checks the dialog title and the toast the positive button
     * gives.
     */
    private static String sexGuess(String hcg, String papp, String afp) {
        Activity activity = Robolectric.buildActivity(SexGetActivity.class).setup().get();
        type(activity, R.id.sex_hcg, hcg);
        type(activity, R.id.sex_papp_a, papp);
        type(activity, R.id.sex_afp, afp);
        activity.findViewById(R.id.sex_test_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            return null;
        }
        assertEquals("性别预测", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's queued work finish before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("70%的人认为有用", ShadowToast.getTextOfLatestToast());
        // Without the reset, the next call's getLatestAlertDialog would still return this dialog,
        // and a refused input would not come back as null.
        ShadowAlertDialog.reset();
        return message.replace("(预测结果不能作为真正性别的依据)", "");
    }

    @Test
    public void sexGuessFollowsTheRule() {
        // Each case gives the hcg, papp and afp field texts, with blank meaning not entered, and
        // the verdict expected.
        assertEquals("预测结果：生女孩的可能性比较大", sexGuess("2", "", ""));
        assertEquals("预测结果：生男孩的可能性稍大", sexGuess("0", "5", ""));
        assertEquals("预测结果：生女孩的可能性比较大", sexGuess("0", "", "2"));
        assertEquals("预测结果：生男孩的可能性比较大", sexGuess("0", "", "0"));
        assertEquals("预测结果：生女孩的可能性非常大", sexGuess("2", "2", "0"));
        assertEquals("预测结果：生男孩的可能性非常大", sexGuess("0", "0", "2"));
        assertEquals("预测结果：生男孩的可能性比较大", sexGuess("1", "2", "0"));
    }

    @Test
    public void sexGuessWithoutHcgOnlyAsksForIt() {
        // A blank hcg is refused even when the other two fields are filled.
        assertNull(sexGuess("", "2", "2"));
        assertEquals("β-hCG不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heightGuessGivesTheRangeForTheChosenSex() {
        Activity activity = Robolectric.buildActivity(HightActivity.class).setup().get();
        // Fields are checked father first, so each press reports only the first blank one.
        activity.findViewById(R.id.test_btn).performClick();
        assertEquals("父亲身高不能为空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.father_hight, "175");
        activity.findViewById(R.id.test_btn).performClick();
        assertEquals("母亲身高不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal opened a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        type(activity, R.id.mather_hight, "160");
        activity.findViewById(R.id.test_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("身高预测", shadowOf(dialog).getTitle().toString());
        // Expected for the default sex choice with parents of 175 and 160.
        assertEquals("您的宝贝身高可能会在 169CM~175CM之间哦。(预测结果不能作为真正身高的依据)",
                shadowOf(dialog).getMessage().toString());

        // Selecting radiobutton2 moves the same parents' range 10 cm lower, to 159 to 165.
        activity.findViewById(R.id.radiobutton2).performClick();
        activity.findViewById(R.id.test_btn).performClick();
        assertEquals("您的宝贝身高可能会在 159CM~165CM之间哦。(预测结果不能作为真正身高的依据)",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
