/*
 * Runs a side-scrolling game steered by microphone loudness. main builds a maximized window, loads
 * two images from the classpath, places three walls and then loops forever reading audio. Each
 * pass turns a buffer of 16-bit samples into an RMS level. While the menu shows, a loud enough
 * level or a space press starts play; after that each pass calls moveBall, moveWalls and
 * collisions in that order and then asks for a repaint. All state lives in static fields shared by
 * the loop thread, the key listener and paint, which draws whatever values the loop last set.
 */
package tortevan;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class TorteVan extends JPanel {
    static BufferedImage background;
    
    static ImageIcon wallTop;
    static ImageIcon wallBottom;
    static ImageIcon wall;
    
    static BufferedImage pig;
    
    static int gameBoardWidth = 0;
    static int gameBoardHeight = 0;
    static double x = 0;
    static double y = 0;
    static int time = 0;
    static int ballSize = 30;   
    
    /**
     * Pixels per step, set in main to a thirtieth of 0.8 times the board height, so about 30 space
     * presses lift the pig from the floor to the top.
     */
    static double moveSpeed;
    /**
     * RMS level at which the pig hovers: a louder level lifts it and a quieter one lets it sink.
     */
    static double soundNormalization = 0.4;
    static float rms = 0;
    
    static boolean gameMenu = true;
    
    static int wallOneHoleY;
    static int wallOneHoleSize;
    static int wallOneX;
    static int wallTwoHoleY;
    static int wallTwoHoleSize;
    static int wallTwoX;
    static int wallThreeHoleY;
    static int wallThreeHoleSize;
    static int wallThreeX;
    /**
     * 180 pixels with ballSize 30.
     */
    static int wallWidth = ballSize*6;
    
    static int scrollSpeed;
    
    static boolean gameOver = false;
    
    /**
     * Volatile because the key listener writes it on the event thread while the main loop reads
     * and clears it.
     */
    static volatile boolean keyPressed = false;
    
    private void moveBall(){
        if (keyPressed == true){ 
            // Each space press gives a single upward step, and it is cleared where it is read, so
            // a press made later is not lost. A press made in the menu carries into the first
            // game frame.
            keyPressed = false;
            y -= (int)moveSpeed;
           
        } else{
            // With a board height of 1000, moveSpeed is about 26.67; an rms of 0.5 lifts y by
            // about 2.67, and silence (rms 0) lowers it by about 10.67, since y grows downward.
            y -= (rms-soundNormalization)*moveSpeed;
        }
        
        // The floor is 0.8 of the board height and the ceiling is ballSize, so the pig never
        // leaves that band.
        if (y > 0.8*gameBoardHeight){
            y = 0.8*gameBoardHeight;
        } else if (y <= ballSize){
            y = ballSize;
        }
    }
    
    public void paint(Graphics g){
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Font font = new Font("Verdana", Font.BOLD, 25);
        g.setFont(font);
        
        if (gameMenu){
            g.drawString("To Start, be loud!", (int)(.425*gameBoardWidth), (int)(0.5*gameBoardHeight));
        } else {
            g2d.drawImage(background, 0, 0, gameBoardWidth, gameBoardHeight, null);
            g2d.setColor(Color.black);
            // The 60 by 90 image is shifted up and left so that the 30-pixel square from (x, y)
            // that collisions tests lies inside it.
            g2d.drawImage(pig, (int)(x - 0.5 * ballSize),(int)(y - 0.7 * ballSize), ballSize*2, ballSize*3, null);

            
            // Each wall is drawn as two rectangles, one above its hole and one below it, and only
            // once its left edge has come onto the board.
            if (wallOneX < gameBoardWidth){
                g2d.fillRect(wallOneX, 0, wallWidth, wallOneHoleY);         //wall between hole and top
                g2d.fillRect(wallOneX, wallOneHoleY + wallOneHoleSize, wallWidth, gameBoardHeight - (wallOneHoleY + wallOneHoleSize));//wall between hole and bottom
            }
            if (wallTwoX < gameBoardWidth){
                g2d.fillRect(wallTwoX, 0, wallWidth, wallTwoHoleY);         //wall between hole and top
                g2d.fillRect(wallTwoX, wallTwoHoleY + wallTwoHoleSize, wallWidth, gameBoardHeight - (wallTwoHoleY + wallTwoHoleSize)); //wall between hole and bottom
            } 
            if (wallThreeX < gameBoardWidth){
                g2d.fillRect(wallThreeX, 0, wallWidth, wallThreeHoleY);         //wall between hole and top
                g2d.fillRect(wallThreeX, wallThreeHoleY + wallThreeHoleSize, wallWidth, gameBoardHeight - (wallThreeHoleY + wallThreeHoleSize)); //wall between hole and bottom
            }
            
            g2d.setColor(Color.darkGray);
            g.drawString("Score:" + time, (int)(.45*gameBoardWidth),50);
            g2d.setColor(Color.red);
            if (gameOver){
                g2d.drawString("Game Over", (int)(.45*gameBoardWidth), (int)(0.5*gameBoardHeight));
            }
        }
    }
    
    /**
     * Reports a hit when the ball's left or right edge lies strictly inside a wall's horizontal
     * span and the ball's top is above the hole or its bottom is below it. For example, with
     * wallOneX 500 and x 480, x+30 = 510 lies in (500, 680), so the vertical test runs.
     */
    public boolean collisions(){
        //Wall One
        if (x + ballSize > wallOneX && x + ballSize < wallOneX+wallWidth || x > wallOneX && x < wallOneX+wallWidth){
            if (y < wallOneHoleY){
                return true;
            }
            if (y + ballSize > wallOneHoleY + wallOneHoleSize){
                return true;
            }
        }
        
        if (x + ballSize > wallTwoX && x + ballSize < wallTwoX+wallWidth || x > wallTwoX && x < wallTwoX+wallWidth){
            if (y < wallTwoHoleY){
                return true;
            }
            if (y + ballSize > wallTwoHoleY + wallTwoHoleSize){
                return true;
            }
        }
        
        if (x + ballSize > wallThreeX && x + ballSize < wallThreeX+wallWidth || x > wallThreeX && x < wallThreeX+wallWidth){
            if (y < wallThreeHoleY){
                return true;
            }
            if (y + ballSize > wallThreeHoleY + wallThreeHoleSize){
                return true;
            }
        }
        return false;
    }
    
    public void moveWalls(){
        //A wall that has scrolled past the left edge is moved back to the right with a new hole
        if (wallOneX+wallWidth < 0){
            // Placing the wall at 1.5 board widths keeps the half-width spacing set in main: when
            // this wall leaves on the left, the next is about half a width further on.
            wallOneX = (int)(gameBoardWidth*1.5);
            // The hole's top is in [0, 0.8 × height) and the hole is 300 pixels tall.
            wallOneHoleY = (int)(Math.random()*gameBoardHeight*.8);
            wallOneHoleSize = 10*ballSize;
        }

        if (wallTwoX+wallWidth < 0){
            wallTwoX = (int)(gameBoardWidth*1.5);
            wallTwoHoleY = (int)(Math.random()*gameBoardHeight*.8);
            wallTwoHoleSize = 10*ballSize;
        }
        if (wallThreeX+wallWidth < 0){
            wallThreeX = (int)(gameBoardWidth*1.5);
            wallThreeHoleY = (int)(Math.random()*gameBoardHeight*.8);
            wallThreeHoleSize = 10*ballSize;
        }
        
        // The shift comes after the recycle checks, so a wall is moved back only on the pass after
        // its right edge crosses zero.
        wallOneX -= scrollSpeed;
        wallTwoX -= scrollSpeed;
        wallThreeX -= scrollSpeed;
    }
    
    public static void main(String[] args) throws InterruptedException, URISyntaxException, IOException {
        JFrame frame = new JFrame("Tone Death");
        
        TorteVan game = new TorteVan();

        frame.add(game);
        // On X11 the window manager maximizes the frame only later, so it starts at the screen's
        // usable size.
        frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        frame.setUndecorated(false);
        frame.setVisible(true);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.addKeyListener(new KeyListener(){
            public void keyTyped(KeyEvent e){}

            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE){
                    keyPressed = true;
                }
            }
            public void keyReleased(KeyEvent e){}        
        });
      
        // These are the frame's outer size, so the board includes the area under the title bar and
        // borders.
        gameBoardWidth = frame.getWidth();
        gameBoardHeight = frame.getHeight();
        
        InputStream stream = TorteVan.class.getResourceAsStream("/Background.png");
        background = ImageIO.read(stream);
        
        stream = TorteVan.class.getResourceAsStream("/pig.png");
        pig = ImageIO.read(stream);

        x = 0.1*gameBoardWidth;
        y = 0.8*gameBoardHeight;
        
        moveSpeed = 0.8*gameBoardHeight / 30; //changing 30 here will change speed
        
        //wall one
        wallOneHoleY = (int)(Math.random()*gameBoardHeight*.8);
        wallOneHoleSize = 10*ballSize;
        // The three walls start at 1, 1.5 and 2 board widths, half a width apart and all
        // off-screen to the right.
        wallOneX = gameBoardWidth;
        //wall 2
        wallTwoHoleY = (int)(Math.random()*gameBoardHeight*.8);
        wallTwoHoleSize = 10*ballSize;
        wallTwoX = (int)(gameBoardWidth*1.5);
        //wall 3
        wallThreeHoleY = (int)(Math.random()*gameBoardHeight*.8);
        wallThreeHoleSize = 10*ballSize;
        wallThreeX = gameBoardWidth*2;
        
        // A 1920-pixel board scrolls 12 pixels per pass; a board narrower than 150 pixels gives 0,
        // and the walls stay still.
        scrollSpeed =(int)(gameBoardWidth / 150.0);
        
        // 44.1 kHz, 16-bit, mono, signed, little-endian, matching the byte order used in the
        // decoding loop below.
        AudioFormat fmt = new AudioFormat(44100.0f, 16, 1, true, false);
        int bufferByteSize = 2048;
        TargetDataLine line;
        
        try {
            line = AudioSystem.getTargetDataLine(fmt);
            line.open(fmt, bufferByteSize);
        } catch (LineUnavailableException e){
            System.err.println(e);
            // The window would otherwise keep the program running.
            System.exit(1);
            return;
        }
        
        byte[] buf = new byte[bufferByteSize];
        // Each sample is two bytes, so 2048 bytes hold 1024 samples.
        float[] samples = new float[bufferByteSize/2];
        
        while (true){
            time ++;
            line.start();
            // The read blocks until the buffer is full, so each pass waits for about 23 ms of
            // audio (1024 samples at 44100 Hz). This paces the loop together with the sleep below.
            int b = line.read(buf, 0, buf.length);
            // When b is -1 the decoding loop does not run, and samples keep the previous pass's
            // values.
            if (b == -1){
                System.out.println("Audio Error");
            }
            
            for (int i = 0, s = 0; i < b;){
                int sample = 0;

                // The low byte is masked so that sign extension does not spill into the high bits.
                // The high byte keeps its sign, so bytes 0x00, 0x80 give -32768, which becomes
                // -1.0.
                sample |= buf[i++] & 0xFF; // (reverse these two lines
                sample |= buf[i++] << 8;   //  if the format is big endian)

                // normalize to range of +/-1.0f
                samples[s++] = sample / 32768.0f;
            }

            rms = 0f;
            for (float sample : samples) {
                rms += sample * sample;
            }
            // The square root of the mean of the squares: silence gives 0 and a full-scale sine
            // gives about 0.707.
            rms = (float)Math.sqrt(rms / samples.length);
          
            // The flag is cleared on each pass, so "Game Over" shows only on frames where
            // collisions reports a hit, and play goes on.
            gameOver = false;
            
            if (gameMenu){
                // This is stricter than the 0.4 hover level, so starting takes a louder sound than
                // staying aloft.
                if (rms > 0.5){
                    gameMenu = false;
                }
                if (keyPressed == true){
                    gameMenu = false;
                }
            }else{
                game.moveBall();
                game.moveWalls();
                gameOver = game.collisions();
                game.repaint();
                Thread.sleep(10);
            }  
        }  
    } 
}
