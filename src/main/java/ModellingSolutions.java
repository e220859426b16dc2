import processing.core.PApplet;
import processing.core.PFont;

public class ModellingSolutions extends PApplet {

  float t = 0, dt = 0.5f;
  float px1 = 0, py1 = 0, r1 = 10;
  float px2 = 0, py2 = 0, r2 = 10;
  float m = 1, k = 0.01f, g = 0.5f;
  float p = 13.2f, q = p;  //initial hor- and vert-speed.
  float angle;  //launch angle
  float fade = 32;
  HScrollbar hsDrag;  //horizontal scroll bar
  HScrollbar hsAngle;  //horizontal scroll bar
  PFont fontA;



  //setup() runs when the sketch is first started.
  public void setup(){
    size(700,450);  //(x_len_px, y_len_px)
    background(0);  //Black background
    noStroke();
    frameRate(30);  //set FPS.
    smooth();
    fontA = loadFont("CourierNew36.vlw");
    fill(220,255,255);
    textFont(fontA, 18);
    textAlign(CENTER);
    text("Drag",width/2,20);
    text("Angle",width/2,50);
    fill(255,220,22);
    textFont(fontA, 16);
    textAlign(LEFT);
    text("Low",10,20);
    text("0°",10,50);
    textAlign(RIGHT);
    text("High",width-10,20);
    text("90°",width-10,50);
    hsDrag  = new HScrollbar(0, 30, width, 10, 16);  // x position, y centre, width, height and looseness.
    hsAngle  = new HScrollbar(0, 60, width, 10, 16);
  }

  //draw() runs immediately after setup() and then loops.
  public void draw()
  {
    px1 = p*t;   //position in the x-direction
    py1 = (q*t-0.5f*g*t*t);  //position in the y-direction
    // At t = 0 exp gives 1, so px2 starts at 0 and approaches (m/k)*p as t grows.
    px2 = (m/k)*p*(1-exp(-k*t/m));
    // Closed-form height under linear drag. The two big terms cancel at t = 0, so py2 starts at 0
    // like py1.
    py2 = (m/k)*(m/k)*g+(m/k)*q - ((m/k)*(m/k)*g+(m/k)*q)*exp(-k*t/m) - m*g*t/k;
    // Only the drag-free ball's landing restarts the run, so both balls always relaunch together.
    if (py1 >=0)  {
      t = t + dt;
    } else
    { 
      t = 0;  //start over
     
     // read the slider values
      k = 0.001f + 0.02f*(hsDrag.getPos())/width;  /* calibrate drag between
      0.001 (near zero) and 0.021 (moderate) */ 
      angle = (PI/2)*(hsAngle.getPos())/width;
      p = 18.67f*cos(angle);
      q = 18.67f*sin(angle);
    } 
   
    // Low alpha leaves fading trails.
    fill(0,fade);  //Paint background (with transparency)
    // Starts at y 80 so the labels drawn once in setup survive.
    rect(0,80,width,height-80);

    fill(175,175,200);
    // Screen y grows downward, so height is flipped.
    ellipse(px1, height-py1, r1, r1);
    fill(125,150,125);
    ellipse(px2, height-py2, r2, r2);

    hsDrag.update();
    hsDrag.display();
    hsAngle.update();
    hsAngle.display();
  }

  class HScrollbar
  {
    int swidth, sheight;    // width and height of bar
    int xpos, ypos;         // x and y position of bar
    float spos, newspos;    // x position of slider
    int sposMin, sposMax;   // max and min values of slider
    int loose;              // how loose/heavy
    boolean over;           // is the mouse over the slider?
    boolean locked;
    float ratio;

    HScrollbar (int xp, int yp, int sw, int sh, int l) {
      swidth = sw;
      sheight = sh;
      // Maps slider travel 0..sw-sh onto 0..sw, e.g. 700/690 ≈ 1.0145, so spos 690 reads 700.
      ratio= (float) sw/(sw-sh);
      xpos = xp;
      ypos = yp-sheight/2;
      spos = xpos + swidth/2 - sheight/2;
      newspos = spos;
      sposMin = xpos;
      sposMax = xpos + swidth - sheight;
      loose = l;
    }

    public void update() {
      if (over()) over = true;
      else over = false;
      if (mousePressed && over) locked = true;   
      if (!mousePressed) locked = false;
      if (locked)  newspos = constrain(mouseX-sheight/2, sposMin, sposMax);
      // Eases 1/loose of the gap per frame and stops within 1 px.
      if (abs(newspos - spos) > 1) spos = spos + (newspos-spos)/loose;
    }

    public int constrain(int val, int minv, int maxv) {
      return min(max(val, minv), maxv);
    }

    public boolean over() {
      if (mouseX > xpos && mouseX < xpos+swidth &&
        mouseY > ypos && mouseY < ypos+sheight) return true;
      else return false;
    }



    public void display()  {
      fill(255);
      rect(xpos,ypos,swidth,sheight);
      if (over||locked)  fill(153,102,0);
      else fill(102,102,102);
      rect(spos,ypos,sheight,sheight);
    }

    public float getPos() {
      // This starts at 0 only because both bars use xpos 0.
      return spos*ratio; // Convert spos to be values between 0 and the total sim input range: (0,swidth).
    }
  }

  public static void main(String args[]){PApplet.main(new String[] {"ModellingSolutions"});
  }
}
