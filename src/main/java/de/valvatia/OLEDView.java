/*
 * Draws a short text as a grid of 5x7 dots, like a dot-matrix display. The setters only store the
 * string, the character cell size and a three-bit colour code. onMeasure sizes the view from the
 * text length and cell size, and onDraw centres the text and calls putchar for each character.
 * putchar reads five column bytes per character from the static font table and paints every dot as
 * lit or unlit, mixing colours from the bits of tc. Callers repaint by invalidating the view after
 * a change.
 */
package de.valvatia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class OLEDView extends View {
	/** The paint. */
	private Paint paint;
	
	/**
	 * Set by onMeasure; onDraw overwrites them with the measured width and height.
	 */
	private int sw,sh;
	private String text="OLED";
	/**
	 * Character cell in pixels: chw is the horizontal advance per character, and chh is the height
	 * used for measuring.
	 */
	private int chw=22,chh=30;
	/**
	 * Colour code; putchar reads only its lowest three bits, each adding its own per-channel
	 * values.
	 */
	private int tc=1;
	
	
	
	public OLEDView(Context context) {
		super(context);
		initOLEDView();
	}
	public OLEDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOLEDView();
	}	
	public OLEDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOLEDView();
	}	
	/**
	 * Only stores the string; the view is neither invalidated nor remeasured here.
	 */
	public void setText(String newText) {
		text=newText;
	}
	public void setTextSize(int textSize) {
		 chh=textSize;
		 // Width follows height at a 5:7 ratio. Size 24 gives chw=23*5/7+1=17, and onDraw then
		 // uses dots of 17/5=3 px.
		 chw=(chh-1)*5/7+1;
	}
	public void setTextColor(int color) {
		tc=color;
	}
	
	protected void initOLEDView() {
		paint = new Paint();
    	paint.setAntiAlias(false);
    	paint.setStyle(Paint.Style.FILL_AND_STROKE);
    	// Initial colour only; putchar sets its own colour before each dot.
    	paint.setColor(0xff0000ff);
    	Log.d("xxx","init");
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int modex = MeasureSpec.getMode(widthMeasureSpec);
		int sizex = MeasureSpec.getSize(widthMeasureSpec);
		int modey = MeasureSpec.getMode(heightMeasureSpec);
		int sizey = MeasureSpec.getSize(heightMeasureSpec);
		
		// Unspecified width asks for the whole text, at-most clamps to the text width, and exactly
		// takes the given size. For example, "00:00" with chw 17 needs 85 px.
		if (modex==MeasureSpec.UNSPECIFIED) {
			sw=text.length()*chw;
		} else if (modex==MeasureSpec.AT_MOST) {
			sw=sizex;
			if (sw>text.length()*chw) sw=text.length()*chw;
		} else {
			sw=sizex;
		}
		
		// Height follows the same three rules with a single cell height chh.
		if (modey==MeasureSpec.UNSPECIFIED) {
			Log.d("xxx","yunspec");
			sh=chh;
		} else if (modey==MeasureSpec.AT_MOST) {
			sh=sizey; 
			if (sh>chh) sh=chh;
		} else {
			sh=sizey;
		}
		setMeasuredDimension (sw,sh);
	}

	 // draws one 5x7 character; dotsize is the size of one dot in pixels
	 void putchar(int x,int y,char ch,Canvas canvas,int dotsize) {
	 	// The table holds five bytes per character, indexed by char code. Each byte is one column,
	 	// and bit j is the dot in row j; only bits 0 to 6 are read.
	 	int chn=ch*5; // char number
	 	byte b;
	 	int i,j;
	 	int rcolor,gcolor,bcolor;
	 	int b1,b2,b3;
	 	// colorbits is the divisor for averaging: each set bit of tc adds its channel values, and
	 	// the sum is divided by this count.
	 	int colorbits=0;
	 	
	 	// number of colour bits set in the lowest three bits of tc
	 	for (i=0;i<3;i++) {
	 		colorbits=colorbits+((tc>>i)&1);
	 	}
	 	// With no colour bit set nothing is drawn, which also keeps the divisions below from
	 	// dividing by zero.
	 	if (colorbits!=0) {
		 	paint.setStyle(Paint.Style.FILL_AND_STROKE);
	
		 	for (i=0;i<5;i++) {
		 		b=font[chn+i];
		 		for (j=0;j<7;j++) {
		 			if (((b>>j)&1)!=0) {
			  		  	// Lit dot, first pass: a full dotsize square in a darker shade,
			  		  	// rgb(58,117,117) for tc=1.
			  		  	b1=((tc>>0)&1)*58;
			  		  	b2=((tc>>1)&1)*0;
			  		  	b3=((tc>>2)&1)*155;
			  		  	rcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*117;
			  		  	b2=((tc>>1)&1)*155;
			  		  	b3=((tc>>2)&1)*0;
			  		  	gcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*117;
			  		  	b2=((tc>>1)&1)*0;
			  		  	b3=((tc>>2)&1)*0;
			  		  	bcolor=(b1+b2+b3)/colorbits;
			  		  	paint.setColor(Color.rgb(rcolor, gcolor, bcolor));
			        	canvas.drawRect(dotsize*i+x, dotsize*j+y, dotsize*i+x+dotsize, dotsize*j+y+dotsize, paint);

			  		  	// Second pass: a square one pixel smaller, drawn from the same corner in
			  		  	// the bright shade, so the darker colour stays as a right and bottom edge.
			  		  	// tc=1 gives rgb(0,234,255), and tc=3 averages to rgb(5,244,127).
			  		  	b1=((tc>>0)&1)*0;
			  		  	b2=((tc>>1)&1)*10;
			  		  	b3=((tc>>2)&1)*255;
			    	   rcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*234;
			  		  	b2=((tc>>1)&1)*255;
			  		  	b3=((tc>>2)&1)*50;
			  		  	gcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*255;
			  		  	b2=((tc>>1)&1)*0;
			  		  	b3=((tc>>2)&1)*0;
			  		  	bcolor=(b1+b2+b3)/colorbits;
					  	paint.setColor(Color.rgb(rcolor, gcolor, bcolor)); 
						  	canvas.drawRect(dotsize*i+x, dotsize*j+y,dotsize*i+x+(dotsize-1), dotsize*j+y+(dotsize-1), paint);
		 			} else { // if bit not set
			  		  	// Unlit dot: only the smaller square in a dim shade, e.g. rgb(39,58,58)
			  		  	// for tc=1, leaving background between dots.
			  		  	b1=((tc>>0)&1)*39;
			  		  	b2=((tc>>1)&1)*39;
			  		  	b3=((tc>>2)&1)*58;

			  		  	rcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*58;
			  		  	b2=((tc>>1)&1)*58;
			  		  	b3=((tc>>2)&1)*39;

			  		  	gcolor=(b1+b2+b3)/colorbits;
			  		  	b1=((tc>>0)&1)*58;
			  		  	b2=((tc>>1)&1)*39;
			  		  	b3=((tc>>2)&1)*39;

			  		  	bcolor=(b1+b2+b3)/colorbits;
			  		  	paint.setColor(Color.rgb(rcolor, gcolor, bcolor));
			        	canvas.drawRect(dotsize*i+x, dotsize*j+y, dotsize*i+x+(dotsize-1), dotsize*j+y+(dotsize-1), paint);			      
		 			}
		 		}
		 	}
	 	}

		
	}



	
	@Override
	public void onDraw(Canvas canvas) {
		int i;
		// Uses the measured size, so the centring matches the last layout pass.
		sw=this.getMeasuredWidth();
		sh=this.getMeasuredHeight();
		paint.setAntiAlias(true);
       
		int xc;
		 // Centring offset: width 100 and five characters of 17 px give (100-85)/2=7. The offset
		 // is negative when the text is wider than the view.
		 xc=(sw-text.length()*chw)/2;
        for (i=0;i<text.length();i++) {
	        // Every character starts at the top edge. With chw 17 the dot size is 3, so five
	        // columns take 15 px of the 17 px advance and seven rows take 21 px.
	        putchar(xc+i*chw,0,text.toCharArray()[i],canvas,chw/5);
	    }

	}
    /**
     * Five column bytes per character code, counting up from code 0 and read at offset ch*5.
     * Negative literals are bytes with the top bit set, and putchar never reads that bit.
     */
    private static final byte[] font = {0, 0, 0, 0, 0, 62, 91, 79, 91, 62, 62, 107, 79, 107, 62, 28, 62, 124, 62, 28,
            24, 60, 126, 60, 24, 28, 87, 125, 87, 28, 28, 94, 127, 94, 28, 0, 24, 60, 24, 0, -1, -25, -61, -25, -1, 0,
            24, 36, 24, 0, -1, -25, -37, -25, -1, 48, 72, 58, 6, 14, 38, 41, 121, 41, 38, 64, 127, 5, 5, 7, 64, 127, 5,
            37, 63, 90, 60, -25, 60, 90, 127, 62, 28, 28, 8, 8, 28, 28, 62, 127, 20, 34, 127, 34, 20, 95, 95, 0, 95, 95,
            6, 9, 127, 1, 127, 0, 102, -119, -107, 106, 96, 96, 96, 96, 96, -108, -94, -1, -94, -108, 8, 4, 126, 4, 8,
            16, 32, 126, 32, 16, 8, 8, 42, 28, 8, 8, 28, 42, 8, 8, 30, 16, 16, 16, 16, 12, 30, 12, 30, 12, 48, 56, 62,
            56, 48, 6, 14, 62, 14, 6, 0, 0, 0, 0, 0, 0, 0, 95, 0, 0, 0, 7, 0, 7, 0, 20, 127, 20, 127, 20, 36, 42, 127,
            42, 18, 35, 19, 8, 100, 98, 54, 73, 85, 34, 80, 0, 5, 3, 0, 0, 0, 28, 34, 65, 0, 0, 65, 34, 28, 0, 20, 8,
            62, 8, 20, 8, 8, 62, 8, 8, 0, 80, 48, 0, 0, 8, 8, 8, 8, 8, 0, 96, 96, 0, 0, 32, 16, 8, 4, 2, 62, 81, 73, 69,
            62, 0, 66, 127, 64, 0, 66, 97, 81, 73, 70, 33, 65, 69, 75, 49, 24, 20, 18, 127, 16, 39, 69, 69, 69, 57, 60,
            74, 73, 73, 48, 1, 113, 9, 5, 3, 54, 73, 73, 73, 54, 6, 73, 73, 41, 30, 0, 54, 54, 0, 0, 0, 86, 54, 0, 0, 8,
            20, 34, 65, 0, 20, 20, 20, 20, 20, 0, 65, 34, 20, 8, 2, 1, 81, 9, 6, 50, 73, 121, 65, 62, 126, 17, 17, 17,
            126, 127, 73, 73, 73, 54, 62, 65, 65, 65, 34, 127, 65, 65, 34, 28, 127, 73, 73, 73, 65, 127, 9, 9, 9, 1, 62,
            65, 73, 73, 122, 127, 8, 8, 8, 127, 0, 65, 127, 65, 0, 32, 64, 65, 63, 1, 127, 8, 20, 34, 65, 127, 64, 64,
            64, 64, 127, 2, 12, 2, 127, 127, 4, 8, 16, 127, 62, 65, 65, 65, 62, 127, 9, 9, 9, 6, 62, 65, 81, 33, 94,
            127, 9, 25, 41, 70, 70, 73, 73, 73, 49, 1, 1, 127, 1, 1, 63, 64, 64, 64, 63, 31, 32, 64, 32, 31, 63, 64, 56,
            64, 63, 99, 20, 8, 20, 99, 7, 8, 112, 8, 7, 97, 81, 73, 69, 67, 0, 127, 65, 65, 0, 2, 4, 8, 16, 32, 0, 65,
            65, 127, 0, 4, 2, 1, 2, 4, 64, 64, 64, 64, 64, 0, 1, 2, 4, 0, 32, 84, 84, 84, 120, 127, 72, 68, 68, 56, 56,
            68, 68, 68, 32, 56, 68, 68, 72, 127, 56, 84, 84, 84, 24, 8, 126, 9, 1, 2, 12, 82, 82, 82, 62, 127, 8, 4, 4,
            120, 0, 68, 125, 64, 0, 32, 64, 68, 61, 0, 127, 16, 40, 68, 0, 0, 65, 127, 64, 0, 124, 4, 24, 4, 120, 124,
            8, 4, 4, 120, 56, 68, 68, 68, 56, 124, 20, 20, 20, 8, 8, 20, 20, 24, 124, 124, 8, 4, 4, 8, 72, 84, 84, 84,
            32, 4, 63, 68, 64, 32, 60, 64, 64, 32, 124, 28, 32, 64, 32, 28, 60, 64, 48, 64, 60, 68, 40, 16, 40, 68, 12,
            80, 80, 80, 60, 68, 100, 84, 76, 68, 0, 8, 54, 65, 0, 0, 0, 127, 0, 0, 0, 65, 54, 8, 0, 16, 8, 8, 16, 8,
            120, 70, 65, 70, 120, 0, 3, 7, 8, 0, 32, 84, 84, 120, 64, 127, 40, 68, 68, 56, 56, 68, 68, 68, 40, 56, 68,
            68, 40, 127, 56, 84, 84, 84, 24, 0, 8, 126, 9, 2, 24, -92, -92, -100, 120, 127, 8, 4, 4, 120, 0, 68, 125,
            64, 0, 32, 64, 64, 61, 0, 127, 16, 40, 68, 0, 0, 65, 127, 64, 0, 124, 4, 120, 4, 120, 124, 8, 4, 4, 120, 56,
            68, 68, 68, 56, -4, 24, 36, 36, 24, 24, 36, 36, 24, -4, 124, 8, 4, 4, 8, 72, 84, 84, 84, 36, 4, 4, 63, 68,
            36, 60, 64, 64, 32, 124, 28, 32, 64, 32, 28, 60, 64, 48, 64, 60, 68, 40, 16, 40, 68, 76, -112, -112, -112,
            124, 68, 100, 84, 76, 68, 0, 8, 54, 65, 0, 0, 0, 119, 0, 0, 0, 65, 54, 8, 0, 2, 1, 2, 4, 2, 60, 38, 35, 38,
            60, 30, -95, -95, 97, 18, 58, 64, 64, 32, 122, 56, 84, 84, 85, 89, 33, 85, 85, 121, 65, 33, 84, 84, 120, 65,
            33, 85, 84, 120, 64, 32, 84, 85, 121, 64, 12, 30, 82, 114, 18, 57, 85, 85, 85, 89, 57, 84, 84, 84, 89, 57,
            85, 84, 84, 88, 0, 0, 69, 124, 65, 0, 2, 69, 125, 66, 0, 1, 69, 124, 64, -16, 41, 36, 41, -16, -16, 40, 37,
            40, -16, 124, 84, 85, 69, 0, 32, 84, 84, 124, 84, 124, 10, 9, 127, 73, 50, 73, 73, 73, 50, 50, 72, 72, 72,
            50, 50, 74, 72, 72, 48, 58, 65, 65, 33, 122, 58, 66, 64, 32, 120, 0, -99, -96, -96, 125, 57, 68, 68, 68, 57,
            61, 64, 64, 64, 61, 60, 36, -1, 36, 36, 72, 126, 73, 67, 102, 43, 47, -4, 47, 43, -1, 9, 41, -10, 32, -64,
            -120, 126, 9, 3, 32, 84, 84, 121, 65, 0, 0, 68, 125, 65, 48, 72, 72, 74, 50, 56, 64, 64, 34, 122, 0, 122,
            10, 10, 114, 125, 13, 25, 49, 125, 38, 41, 41, 47, 40, 38, 41, 41, 41, 38, 48, 72, 77, 64, 32, 56, 8, 8, 8,
            8, 8, 8, 8, 8, 56, 47, 16, -56, -84, -70, 47, 16, 40, 52, -6, 0, 0, 123, 0, 0, 8, 20, 42, 20, 34, 34, 20,
            42, 20, 8, -86, 0, 85, 0, -86, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, 0, 0, 0, -1, 0, 16, 16, 16, -1,
            0, 20, 20, 20, -1, 0, 16, 16, -1, 0, -1, 16, 16, -16, 16, -16, 20, 20, 20, -4, 0, 20, 20, -9, 0, -1, 0, 0,
            -1, 0, -1, 20, 20, -12, 4, -4, 20, 20, 23, 16, 31, 16, 16, 31, 16, 31, 20, 20, 20, 31, 0, 16, 16, 16, -16,
            0, 0, 0, 0, 31, 16, 16, 16, 16, 31, 16, 16, 16, 16, -16, 16, 0, 0, 0, -1, 16, 16, 16, 16, 16, 16, 16, 16,
            16, -1, 16, 0, 0, 0, -1, 20, 0, 0, -1, 0, -1, 0, 0, 31, 16, 23, 0, 0, -4, 4, -12, 20, 20, 23, 16, 23, 20,
            20, -12, 4, -12, 0, 0, -1, 0, -9, 20, 20, 20, 20, 20, 20, 20, -9, 0, -9, 20, 20, 20, 23, 20, 16, 16, 31, 16,
            31, 20, 20, 20, -12, 20, 16, 16, -16, 16, -16, 0, 0, 31, 16, 31, 0, 0, 0, 31, 20, 0, 0, 0, -4, 20, 0, 0,
            -16, 16, -16, 16, 16, -1, 16, -1, 20, 20, 20, -1, 20, 16, 16, 16, 31, 0, 0, 0, 0, -16, 16, -1, -1, -1, -1,
            -1, -16, -16, -16, -16, -16, -1, -1, -1, 0, 0, 0, 0, 0, -1, -1, 15, 15, 15, 15, 15};
}
