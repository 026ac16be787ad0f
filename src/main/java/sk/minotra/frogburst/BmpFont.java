/*
 * Measures and draws text with a bitmap font whose glyphs sit side by side in one strip image,
 * each char mapped to a width and an x offset. The constructor derives offsets from widths, sorts
 * chars ascending and permutes offsets and widths to match, so lookups can binary search.
 * Measuring and drawing both walk the string, skip a backslash with the char after it, and add
 * each known glyph's width plus spacing.
 */
package sk.minotra.frogburst;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BmpFont
{
	private static final char KChrFormat	= '\\'; //format prefix

	public Image					iImg;
	private int			    	iHeight;
	private int						iHSpacing;
	private short[]					iSupChar;	// supported chars
	private short[]					iSupCharXPos;	// supported chars x positions
	private byte[]		       		iSupCharWidth;	// characters' widths
	private int						iMaxTxtChrWidth;
	private int						iMaxNumChrWidth;

	/**
	 * Selection sort in place, ascending; the returned table gives, for each sorted slot, the
	 * original index it came from, or is null when not requested.
	 */
	public static final short[] SortArray( short[] aArray, boolean aCreateIndexTable)
	{
		short[] indexTable=null;
		if (aCreateIndexTable)
		{
			indexTable= new short[aArray.length];
			for (int i=0;i<indexTable.length;i++ )
			{
				indexTable[i]=(short)i;
			}
		}

		for (int i=0;i<aArray.length-1;i++ )
		{
			int min=i;
			for (int j=i+1;j<aArray.length;j++ )
			{
				if (aArray[j]<aArray[min])
				{
					min=j;
				}
			}
			int tmp=aArray[min];
			aArray[min]=aArray[i];
			aArray[i]= (short) tmp;
			if (indexTable!=null)
			{
				int tmpInd=indexTable[min];
				indexTable[min]=indexTable[i];
				indexTable[i]=(short)tmpInd;
			}
		}
		return indexTable;
	}

	public BmpFont( Image aImg, short[] aSupChar, byte[] aSupCharWidth, int aHSpacing )
	{
		final boolean aFastNumFont = false;
		// Offsets are running sums of widths in input order, e.g. widths 5, 7, 4 give offsets 0,
		// 5, 12.
		short[] aSupCharXPos = new short[aSupCharWidth.length];
		for (int i=0,position=0;i<aSupCharWidth.length;i++ )
		{
			aSupCharXPos[i]=(short)position;
			position+=aSupCharWidth[i];
		}

		iImg = aImg;
		iHeight   = aImg.getHeight();
		iHSpacing = aHSpacing;

		iSupChar       = aSupChar;
		iSupCharXPos   = aSupCharXPos;
		iSupCharWidth  = aSupCharWidth;

		iMaxTxtChrWidth = 0;
		iMaxNumChrWidth = 0;


		if (!aFastNumFont)
		{
			// Sorting reorders the caller's aSupChar array itself, since iSupChar holds that same
			// reference.
			short[] indexTable = SortArray(iSupChar,true);

			short[]tmpCharXPos=new short[indexTable.length];
			byte[] tmpCharWidth=new byte[indexTable.length];

			// Copies are needed because the loop below overwrites the arrays it reads from;
			// iSupCharWidth is the caller's aSupCharWidth array.
			System.arraycopy(iSupCharXPos, 0, tmpCharXPos, 0, tmpCharXPos.length);
			System.arraycopy(aSupCharWidth, 0, tmpCharWidth, 0, tmpCharWidth.length);

			for (int i=iSupChar.length;i-->0;)
			{
				iSupCharXPos[i]=tmpCharXPos[indexTable[i]];
				iSupCharWidth[i]=tmpCharWidth[indexTable[i]];
			}

			// Tracks the widest digit and the widest other glyph separately; both stay 0 for an
			// empty font.
			for (int i=iSupChar.length;i-->0;)
			{
				int chrW = iSupCharWidth[i];
				short c  = iSupChar[i];

				if( c >= '0' && c <= '9' )
				{
					if( chrW > iMaxNumChrWidth )
						iMaxNumChrWidth = chrW;
				}
				else
				{
					if( chrW > iMaxTxtChrWidth )
						iMaxTxtChrWidth = chrW;
				}
			}

		}
		else
		{
			for( int i = iSupCharWidth.length; i --> 0; )
			{
				if( iSupCharWidth[i] > iMaxNumChrWidth )
					iMaxNumChrWidth = iSupCharWidth[i];
			}

		}
	}

	private static final int BinarySearchA(short[] a, short key )
	{
		int low = 0;
		int high = a.length - 1;

		while (low <= high)
		{
			// The unsigned shift keeps the midpoint non-negative even if low plus high overflows
			// int.
			int mid = (low + high) >>> 1;
			short midV = a[mid];

			if (midV < key)
				low = mid + 1;
			else if (midV > key)
				high = mid - 1;
			else
				return mid; // key found
		}
		// A negative result encodes the insertion point; callers here only test for negative.
		return -(low + 1);  // key not found.
	}

	public final int GetCharWidth( char aChar )
	{
		int chrId = BinarySearchA(iSupChar,(short)aChar);
		if( chrId >= 0 )
		{
			return iSupCharWidth[ chrId ];
		}
		return 0;
	}

	public final int GetTextWidth( String aText )
	{
			return GetTextWidth( aText, 0, aText.length() );
	}

	private final int GetTextWidth( String aText, int aFrom, int aLen )
	{
		int txtWidth = 0;
		while( aLen -- > 0 )
		{
			short c = (short)aText.charAt( aFrom++ );
			if( c == KChrFormat )
			{
				// the format prefix and the character after it add no width
				aFrom++;
				aLen --;
			}
			else
			{
				int widx = BinarySearchA( iSupChar, c );
				if( widx >= 0 )
				{
					txtWidth += iSupCharWidth[ widx ] + iHSpacing;
				}
			}
		}
		// Subtracting drops the spacing after the last glyph; for empty or fully unknown text the
		// result is minus iHSpacing.
		return txtWidth - iHSpacing;
	}

	public final int DrawText( Graphics aG, int aX, int aY, String aText )
	{
		return DrawText( aG, aX, aY, aText, 0, aText.length() );
	}

	public final int DrawCenteredText( Graphics aG, int w, int aY, String aText )
	{
			// Centers horizontally within width w and treats aY as the vertical middle, e.g. w 240
			// and text width 100 give x 70.
			return DrawText( aG, (w-GetTextWidth( aText ))>>1, aY - (iHeight >> 1), aText, 0, aText.length() );
	}



	public final int getHeight()
	{
		return iHeight;
	}

	private static final void BitBlt( Image aSrc, Graphics aDes, int aSrcX, int aSrcY,
	                           int aSrcW, int aSrcH, int aDesX, int aDesY )
	{
		// Copies the glyph rectangle with no transform, anchored at its top-left corner.
		aDes.drawRegion( aSrc, aSrcX, aSrcY, aSrcW, aSrcH, 0, aDesX, aDesY, 0 );
	}


    public final int DrawText( Graphics aG, int aX, int aY, String aText, int aFrom, int aLen )
    {
	   int x = aX;
		while( aLen -- > 0 )
		{
			short c = (short)aText.charAt( aFrom++ );

			// the format prefix and the character after it are not drawn
			if( c == KChrFormat )
			{
				aFrom++;
				aLen --;
				continue;
			}

			int widx = BinarySearchA( iSupChar, c );
			if( widx < 0 )
				  continue;

			int chrW = iSupCharWidth[ widx ];

			// Spaces advance x by their width but blit nothing.
			if( c != ' ' )  // skip space
		   {
				BitBlt( iImg, aG, iSupCharXPos[ widx ], 0, chrW, iHeight, x, aY );
		   }

			x += chrW + iHSpacing;
        }

        // Returns x just past the last glyph's spacing, so callers can continue drawing from it.
        return x;
    }


}
