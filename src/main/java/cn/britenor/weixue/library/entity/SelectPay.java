/*
 * One selectable payment row with an int img value, title, contents and a choose flag, all
 * settable. Nothing here keeps a single row chosen, so callers must clear the others themselves.
 */
package cn.britenor.weixue.library.entity;

public class SelectPay {
    private int img;
    private String title;
    private String contents;
    private boolean choose;
    public int getImg() { return img; }
    public void setImg(int img) { this.img = img; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getContents() { return contents; }
    public void setContents(String contents) { this.contents = contents; }
    public boolean isChoose() { return choose; }
    public void setChoose(boolean choose) { this.choose = choose; }
}
