/*
 * Shows one exam question answered in two fields, Answer and Answer2, whose texts are joined as
 * "first,second" wherever they are checked or stored. Entries come from Config.ExamData at
 * Config.ExamIndex. onStart posts a message so that initView and initView2 fill the screen on the
 * UI thread behind a wait dialog. In "test" mode initView2 starts the clock; otherwise it splits
 * the saved "answer2" back into both fields. Last, Next and Send save and move as ExamKind1 does,
 * and GoBack leaves like the Back key. Finishing writes exam and exam_list rows, empties ExamData
 * and opens ExamSummary.
 */
package com.garnerel.bt_shool_lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.config.Config;
import com.melnovio.config.DateTime;
import com.melnovio.config.SysApplication;
import com.melnovio.myview.LogDialog;
import com.melnovio.myview.flip.utlis.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class ExamKind2 extends Activity implements View.OnClickListener{
    Dialog dialog;//对话框
    /**
     * Mode from the "code" extra; "test" runs the clock and hides Last, any other value shows the
     * review panel.
     */
    String ExamTest="";
    Handler handler = new Handler();  
    /**
     * Ticks the ExamTime label once a second from Config.TimeNumber until onStop removes it.
     */
    Runnable runnable = new Runnable(){  
		@Override  
		public void run() {  
			//每隔1s循环执行run方法  
			((TextView)UI.findViewById(ExamKind2.this, R.id.ExamTime)).setText(DateTime._ExamTime(Config.TimeNumber));
			handler.postDelayed(this, 1000);  
		}  
    };
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_exam_kind2);
        SysApplication.getinstance().AddActivity(this);
        ExamTest=getIntent().getStringExtra("code");
        init();
    }
    
    void init(){
    	 // Same 640-based scale; both answer rows get 70 design units, e.g. 118 px on a 1080-wide
    	 // screen.
    	 float BL=(float)Config.width/640;
    	 UI.findViewById(this, R.id.GoBack).setOnClickListener(this);
    	 UI.findViewById(this, R.id.Send).setOnClickListener(this);
    	 UI.findViewById(this, R.id.Last).setOnClickListener(this);
    	 UI.findViewById(this, R.id.Next).setOnClickListener(this);
    	 
    	 SetViewHeight(UI.findViewById(this, R.id.Top),(int)(BL*320));
    	 SetViewHeight(UI.findViewById(this, R.id.R_Annwer),(int)(BL*70));
    	 SetViewHeight(UI.findViewById(this, R.id.R_Annwer2),(int)(BL*70));
    	 
		 EditText edittext = UI.findViewById(this, R.id.Answer);
		 // Only the first field is cleared here; in review mode both are set later by initView2.
		 edittext.setText("");
		 //监听输入法回车
		 edittext.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent event) {
				// 按下回车键
				if (arg1==KeyEvent.KEYCODE_ENTER) {
					// 隐藏键盘
					InputMethodManager imm = 
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				    // When Enter is released in Answer, Answer2 is made focusable; returning false
				    // still lets the EditText handle the key.
				    if (event.getAction() == KeyEvent.ACTION_UP) {
				    	  UI.findViewById(ExamKind2.this, R.id.Answer2).setFocusable(true);
				    }
				}
				return false;
			}});
		 EditText edittext2 = UI.findViewById(this, R.id.Answer2);
		 //监听输入法回车
		 edittext2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// 按下回车键
				if (arg1==KeyEvent.KEYCODE_ENTER) {
					// 隐藏键盘
					InputMethodManager imm = 
							(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}});
    	 // The last question shows the finish label on Next, which then finishes the exam.
    	 if(Config.ExamIndex>=Config.ExamData.size()-1){
    		 ((Button)UI.findViewById(this, R.id.Next)).setText(getString(R.string.AnswerBtn4));
    	 }
    	 
    	 // Shows the keyboard for the first field once, 500 ms after init, from the Timer's
    	 // thread.
    	 Timer timer = new Timer();
    	 timer.schedule(new TimerTask()
    	 {
    		 @Override
    		 public void run() {
    			InputMethodManager inputManager = (InputMethodManager)UI.findViewById(ExamKind2.this, R.id.Answer).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    		    inputManager.showSoftInput(UI.findViewById(ExamKind2.this, R.id.Answer),0);
    		}
    	  }, 500);
    }

    
    //保存答案 question_id
    public void Answer(){
  	  int IsRight=1;
  	  // Joined with a comma: "ab" and "cd" give "ab,cd", which must equal the stored answer
  	  // exactly; an empty second field gives "ab,".
  	  String Answer=((EditText)UI.findViewById(this, R.id.Answer)).getText().toString()+","+((EditText)UI.findViewById(this, R.id.Answer2)).getText().toString();
  	  
  	  if(Config.ExamData.get(Config.ExamIndex).get("answer").toString().equals(Answer)){
             IsRight=0;
      }
      Config.Poetry.ExcSQL("insert into practice(id,question_id,sRight,Date)values("+
      DateTime.getDate("yyyyMMddHHmmss")+","+Config.ExamData.get(Config.ExamIndex).get("question_id")+","+IsRight+",'"+DateTime.getDate("yyyy-MM-dd")+"')");
    }

    
    /**
     * Hides the review panel and marks each "()" in the question in red.
     */
    void initView(){
		LinearLayout Adesc=UI.findViewById(this, R.id.AnswerDesc);
		Adesc.setVisibility(View.GONE);
    	((TextView)UI.findViewById(this, R.id.Title)).setText(Html.fromHtml(Config.ExamData.get(Config.ExamIndex).get("question").toString().replace("()", "<font color=\"red\">()</font>")));
    }
    
    void initView2(){
    	if(!ExamTest.equals("test")){
        ((TextView)UI.findViewById(this, R.id.PracticeAnswer)).setText(getString(R.string.AnswerDesc2)+"\n"+Config.ExamData.get(Config.ExamIndex).get("answer").toString());
	    ((TextView)UI.findViewById(this, R.id.PoemName)).setText(getString(R.string.AnswerDesc3)+"\n"+Config.Poetry.getData2("select title from bt_poem where poem_id="+Config.ExamData.get(Config.ExamIndex).get("poem_id").toString()));
		// split drops trailing empty strings: "," gives 0 parts (both cleared), "ab," gives 1,
		// ",cd" gives 2 ("" and "cd"), and in "a,b,c" the third part is ignored.
		String[] Answer2=Config.ExamData.get(Config.ExamIndex).get("answer2").toString().split(",");
		// Must follow initView; Answer was cleared once, in init.
		if(Answer2.length==0){
		    ((EditText)UI.findViewById(this, R.id.Answer)).setText("");
		    ((EditText)UI.findViewById(this, R.id.Answer2)).setText("");
		}else if(Answer2.length==1){
		    ((EditText)UI.findViewById(this, R.id.Answer)).setText(Answer2[0]);
		    ((EditText)UI.findViewById(this, R.id.Answer2)).setText("");
		}else{
		    ((EditText)UI.findViewById(this, R.id.Answer)).setText(Answer2[0]);
		    ((EditText)UI.findViewById(this, R.id.Answer2)).setText(Answer2[1]);
		}
	  	LinearLayout Adesc=UI.findViewById(this, R.id.AnswerDesc);
	  	Adesc.setVisibility(View.VISIBLE);
    	}else{
			// Test mode: clock starts after one second and moving back is hidden.
			handler.postDelayed(runnable, 1000);  
	    	UI.findViewById(this, R.id.Last).setVisibility(View.GONE);
    	}
    }
    
    //设置控件高度
    public void SetViewHeight(View v,int Height){
    	 // The cast requires a LinearLayout parent.
    	 LinearLayout.LayoutParams linearParams2 =(LinearLayout.LayoutParams) v.getLayoutParams(); //取控件当前的布局参数
         linearParams2.height = Height;// 控件的高强制设成Height
         v.setLayoutParams(linearParams2); //使设置好的布局参数应用到控件
     }
    
    
    //监听物理按钮事件
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) { 
       int event_id = event.getRepeatCount();
       boolean ret=false;
       // Only a non-repeated Back press acts; it is consumed even when a fast second press is
       // ignored.
       if (KeyCode == KeyEvent.KEYCODE_BACK && event_id == 0) {
    	   if(!Config.isFastDoubleClick()){
    		   Config.playMusic(this, R.raw.blister);
    		   this.finish(); 
    	   }
    	   ret=true;//返回键已处理
       }else{
   	    ret=super.onKeyDown(KeyCode, event);//KeyCode 按下的键码,event
       }
       
       return ret; 
    }
    //异步加载数据
	private Handler mHandler=new Handler(){
		// Runs on the UI thread, where mHandler was created.
		public void handleMessage(Message msg){
			if(msg.what==0){
				// initView must run before initView2, which may show the panel that initView hid.
				initView();
				initView2();
				dialog.dismiss();
			}
		}
	};
    
    //显示加载
    @Override
    protected void onStart() {
        super.onStart();
        //显示 Loding图标
        dialog = LogDialog.DialogWaiting(this,getString(R.string.MegTitle));
        dialog.show();
	    //开启一条线程
		new Thread(new Runnable(){
			public void run() {
				//发送一条空消息，让系统运行在ui线程
				mHandler.sendEmptyMessage(0);
			}}).start();
        
    }
    

    
	@Override
	protected void onResume() {
		super.onResume();
    	// Analytics page and session timing, closed in onPause.
    	MobclickAgent.onPageStart("ExamKind2"); //统计页面
    	MobclickAgent.onResume(this);          //统计时长

	}

	@Override
	protected void onPause() {
		super.onPause();
     	MobclickAgent.onPageEnd("ExamKind2"); 
    	MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Stopping the ticker here keeps it from running while the screen is hidden.
		super.onStop();
		// The clock label stops with the screen; onStart posts it again.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  //上一题
		  case R.id.Last:{
			  if(!Config.isFastDoubleClick()){
	    		    Config.playMusic(this, R.raw.click);
			        // Going back is ignored on the first question.
			        if(Config.ExamIndex>0){
			    	   SaveAnswer();
			    	   Config.ExamIndex-=1;
			          OpenPractice();
			        }
			  }
		  }break;
		  //下一题
		  case R.id.Next:{
	    		if(!Config.isFastDoubleClick()){
	    		    Config.playMusic(this, R.raw.click);
		    	    // On the last question Next finishes the exam like Send.
		    	    if(Config.ExamIndex>=Config.ExamData.size()-1){
		    		    ExamFinish();
		    		}else if(Config.ExamIndex<Config.ExamData.size()){
		    			// Save precedes the index change so both fields go to the current entry.
		    			SaveAnswer();
		    			Config.ExamIndex+=1;
			    	    OpenPractice();
		    		}
			    }
		  }break;
		  //返回
		  case R.id.GoBack:{
			  // GoBack matches the Back key: it exits without saving.
			  if(!Config.isFastDoubleClick()){
	    		   Config.playMusic(this, R.raw.blister);
			       this.finish(); 
			   }
		  }break;
		  
		  //完成考试
		  case R.id.Send:{
			  if(!Config.isFastDoubleClick()){
	    		   Config.playMusic(this, R.raw.click);
			       ExamFinish();
			   }
		  }break;
		}
	}
	
	
	//保存答案
	public void SaveAnswer(){
	    Answer();
	    Config.ExamData.get(Config.ExamIndex).remove("answer2");
	    // Stored in the same "first,second" form that Answer() compares and initView2 splits.
	    Config.ExamData.get(Config.ExamIndex).put("answer2", ((EditText)UI.findViewById(this, R.id.Answer)).getText().toString()+","+((EditText)UI.findViewById(this, R.id.Answer2)).getText().toString());
	}

	//打开题目
	public void OpenPractice(){
	    
        Intent i;
        // question_type "1" opens ExamKind1, "2" reopens this class, and any other value opens
        // ExamKind3.
        if(Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("1")){
            i = new Intent(this, ExamKind1.class);
        }else if(Config.ExamData.get(Config.ExamIndex).get("question_type").toString().equals("2")){
        	i = new Intent(this, ExamKind2.class);
        }else{
        	i = new Intent(this, ExamKind3.class);
        }
        // Keeps the test or review mode for the next screen.
        i.putExtra("code", ExamTest);
	    startActivity(i);
	    this.finish();
	}
	
	//完成考试
	public void ExamFinish(){
		// Saves the joined answer first, so the open question is included below.
		SaveAnswer();
		// Stops the shared exam clock held in Config.
		Config.handler.removeCallbacks(Config.runnable);	   
		 // The timestamp links the exam row, its exam_list rows through ExamCode, and ExamSummary.
		 String examId=DateTime.getDate("yyyyMMddHHmmss");
		 Config.Poetry.ExcSQL("insert into exam (examId,examName,IsDate,IsValid,Range ,number)values("+examId+",'"+DateTime.getDate("yyyyMMdd")+"测一测','"+DateTime.getDate("yyyy-MM-dd")+"',"+Config.TimeNumber+",'"+Config.RangeTxt+"',"+Config.RangeId+")");
	    //把考试题目保存到库里 question_id ,question_type ,poem_id ,question ,answer ,answer_a ,answer_b ,answer_c ,IsRight ,UserAnswer ExamCode
	    while(Config.ExamData.size()>0){
	    	// Builds the row for the head of ExamData, which is removed before the insert, so the
	    	// loop ends with the list empty.
	    	String sql="insert into exam_list(question_id ,question_type ,poem_id ,question ,answer ,answer_a ,answer_b ,answer_c ,IsRight ,UserAnswer ,ExamCode ,IsDate )";
	    	sql+="values("+Config.ExamData.get(0).get("question_id")+","+Config.ExamData.get(0).get("question_type")+",";
	    	sql+=Config.ExamData.get(0).get("poem_id")+",'";
	    	sql+=Config.ExamData.get(0).get("question")+"','";
	    	sql+=Config.ExamData.get(0).get("answer")+"','";
	    	sql+=Config.ExamData.get(0).get("answer_a")+"','";
	    	sql+=Config.ExamData.get(0).get("answer_b")+"','";
	    	sql+=Config.ExamData.get(0).get("answer_c")+"',";
	    	// Compares the joined text: an answer of "ab,cd" scores 0 only when both fields
	    	// matched exactly; anything else scores 1.
	    	sql+=Config.ExamData.get(0).get("answer").equals(Config.ExamData.get(0).get("answer2"))?"0":"1";
	    	//用户输入中的单引号需转义
	    	sql+=",'"+String.valueOf(Config.ExamData.get(0).get("answer2")).replace("'", "''")+"',"+examId;
	    	sql+=",'"+DateTime.getDate("yyyy-MM-dd")+"')";
	    	Config.ExamData.remove(0);
	    	Config.Poetry.ExcSQL(sql);
	    }
	   
	    // ExamSummary is opened with the new exam id under "id".
	    Intent i = new Intent(this, ExamSummary.class);
	    i.putExtra("id", examId);
	    startActivity(i);
	    this.finish();
	}

}
