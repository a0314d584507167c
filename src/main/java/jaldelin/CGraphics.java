/*
 * Static helpers that fill a shape in the contents colour and then outline it in the border
 * colour; a null Graphics, rectangle or point array skips drawing.
 */
package jaldelin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public final class CGraphics {
	public static void	FillRect(
						Graphics g,
						Rectangle rect,
						Color colorBorder,
						Color colorContents) {
	if (g != null &&
		rect != null) {
						FillRect(g, rect.x, rect.y, rect.width, rect.height, colorBorder, colorContents); } }
	public static void	FillRect(
						Graphics g,
						int nX,
						int nY,
						int nW,
						int nH,
						Color colorBorder,
						Color colorContents) {
	if (g != null) {
						// The fill comes first, so the border is drawn on top of it.
						g .setColor(colorContents);
						g .fillRect(nX, nY, nW, nH);
						g .setColor(colorBorder);
						// drawRect covers one pixel more in width and height than fillRect, so the
						// border frames the filled area.
						g .drawRect(nX, nY, nW, nH); } }
	public static void	FillPolygon(
						Graphics g,
						int[] anX,
						int[] anY,
						int nPoints,
						Color colorBorder,
						Color colorContents) {
	if (g != null &&
		anX != null &&
		anY != null) {
			g .setColor(colorContents);
			g .fillPolygon(anX, anY, nPoints);
			g .setColor(colorBorder);
			g .drawPolygon(anX, anY, nPoints); } }
}
