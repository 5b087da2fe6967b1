/*
 * Runs one board of a tap-to-clear tile game on a libGDX Stage: a square grid of typed candies,
 * where a tap on a connected same-type group of two or more highlights it and a second tap inside
 * it removes it for 5 * n² points, after which candies fall down and empty columns close
 * leftwards. show() builds the level from the shared gameRecord, either fresh or resumed. After
 * that, scene2d actions whose Runnables chain each step drive everything: info banners, drop-in,
 * removal, falling, the level-end bonus, then the next level or game over. bPlayAnimation is the
 * shared lock that makes touches ignored while any such chain runs. candyMatrix holds the logical
 * board and candyActorMatrix the matching actors, and the two must change together.
 */
package com.alribex.kittengame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.alribex.model.MainScreenRes;
import com.alribex.model.MatrixPosition;
import com.alribex.model.Position;

import java.util.ArrayList;

public class MainScreen implements Screen {
    /**
     * Identifier passed from the stage touch listener to touchEventProcess; it is the only case
     * that method handles.
     */
    final int CANDY_MATRIX_ACTOR = 1;

    /**
     * Number of floating score labels created up front; getTmpScoreLabel adds more when all of
     * them are on the stage at once.
     */
    final int SCORE_LABEL_POOL_SIZE = 15;
    final int BASE_TARGET_SCORE = 0;
    final int TARGET_SCORE_STEP = 1000;
    /**
     * A removal of more than this many candies plays the sweet banner; YUMMY_COUNT and TASTY_COUNT
     * are the thresholds for the larger banners, checked largest first in removeCandy, so 11
     * candies give yummy and 16 give tasty.
     */
    final int SWEET_COUNT = 5;
    final int YUMMY_COUNT = 10;
    final int TASTY_COUNT = 15;

    int grade = 0; // 0: easy, 1: middle, 2: hard
    /**
     * Board size set from grade by setMatrixRowsAndCols, which always makes the two equal; that is
     * why the board is square and a row can be computed with the column cell size.
     */
    int candyMatrixRows = 0;
    int candyMatrixCols = 0;

    Stage stage = null;
    SpriteBatch batch = null;
    CandyCrashGame game = null;
    MainScreenRes resource = null;
    /**
     * Stage dimensions copied once in the constructor; all layout and touch calculations use these
     * rather than the window size.
     */
    float screenBaseWidth = 0;
    float screenBaseHeight = 0;
    /**
     * Size of one board cell in stage units, width / columns, with height equal to width; row i
     * sits at y = i * candyHeight, so row 0 is the bottom.
     */
    float candyWidth = 0;
    float candyHeight = 0;
    float candyScale = 1;

    /**
     * Holds the leftover candies at the end of a level so they can blink and be removed one by one
     * while the bonus is counted.
     */
    CandySetActor candySet = null;

    Label levelLabel = null;
    Label highScoreLabel = null;
    Label targetScoreLabel = null;

    Label scoreLabel = null;
    Label bonusLabel = null;
    Label candyRemainLabel = null;
    Label levelInfoLabel = null;
    Label targetInfoLabel = null;
    Label gameoverLabel = null;
    Label selectCandyScoreLabel = null;
    /**
     * Reusable labels for the per-candy points that fly to the score; a label counts as free when
     * it is not on the stage.
     */
    ArrayList<Label> tmpScoreLabelPool = new ArrayList<Label>();

    /**
     * Stage-clear stamp shown once the score passes the target; it stays on the stage into the
     * next level only if the carried score already beats the new target.
     */
    Image stageClear = null;

    Image sweetLabel = null;
    Image yummyLabel = null;
    Image tastyLabel = null;

    Image bgImage = null;

    /**
     * particleActor draws the effects for a player removal; remainActorList holds the candies left
     * when a level ends, top row first.
     */
    ParticleActor particleActor = null;
    ArrayList<CandyActor> remainActorList = null;

    /**
     * Counter of finished fall moves, reset to zero by fallCandy before it starts a new batch.
     */
    int candyCount = 0;
    /**
     * Logical board indexed [row][col]: 0 is an empty cell and 1..5 a candy type; candyActorMatrix
     * holds the actor for each non-zero cell and null for cells emptied by removal.
     */
    int[][] candyMatrix = null;
    /**
     * Visited marks for the flood fill in searchSameCandy, cleared before each search.
     */
    int[][] selectedFlagMatrix = null;
    CandyActor[][] candyActorMatrix = null;
    /**
     * One effect pool per candy type, indexed by type - 1, built from resource.particleArray in
     * the same order.
     */
    ArrayList<ParticleEffectPool> particlepoolArray;

    int level = 1; //first start default
    int highScore = 0; //first start default
    int targetScore = 0; //first start default

    int curScore = 0;
    /**
     * Level-end bonus before deductions; reset to 2000 whenever a level is set up.
     */
    int bonus = 2000; //first start default
    /**
     * Amount subtracted from the bonus for each of the first six leftover candies in order: one
     * leftover leaves 1850, three leave 1250, five leave 250, and the sixth clamps it at 0.
     */
    int[] bonusScore = {150, 250, 350, 450, 550, 650};

    /**
     * These two flags choose the branch in saveGameContext; gameOver sets bIsGameOver and reset
     * clears both.
     */
    boolean bIsFinish = false;
    boolean bIsGameOver = false;
    boolean bIsNewGame = true;
    /**
     * Set once the score passes the target, so the stage-clear animation plays only once per level
     * and the level end chooses between nextLevel and gameOver.
     */
    boolean bIsFinishTarget = false;
    /**
     * Input lock: touchEventProcess ignores taps while true; each animation chain sets it and that
     * chain's last callback clears it.
     */
    boolean bPlayAnimation = false;
    /**
     * True while a group of two or more is highlighted; a tap inside that group then removes it.
     */
    boolean bSelected = false;
    /**
     * Leftover candies still counted on the bonus label, decremented by the private updateBonus.
     */
    int remainCount = 0;

    /**
     * Cells of the currently selected group as filled by searchSameCandy.
     */
    ArrayList<MatrixPosition> sameCandyPosList = new ArrayList<MatrixPosition>();
    /**
     * Effects shown for the current removal; handed to particleActor and emptied when that actor
     * leaves the stage.
     */
    ArrayList<ParticleEffect> particleList = new ArrayList<ParticleEffect>();

    /**
     * Creates the stage and sprite batch, records the stage size and builds all non-board actors
     * once; the board itself is not created until show().
     */
    public MainScreen(MainScreenRes res, CandyCrashGame game, float width, float height) {
        stage = new Stage(width, height, true);
        batch = new SpriteBatch();

        resource = res;
        this.game = game;
        screenBaseWidth = stage.getWidth();
        screenBaseHeight = stage.getHeight();

        createStageActor();
    }

    /**
     * When resuming, loads level, score and grade from gameRecord; a new game starts at level 1
     * with score 0 and keeps the grade passed to setIsNewGame. The high score always comes from
     * the record, and the bonus is reset.
     */
    private void setScoreAndGradeInfo() {
        if (bIsNewGame) {
            level = 1;
            curScore = 0;
        } else {
            level = CandyCrashGame.gameRecord.getLevel();
            curScore = CandyCrashGame.gameRecord.getScore();
            grade = CandyCrashGame.gameRecord.getGrade();
        }

        targetScore = getTargetScore(level);

        bonus = 2000;
        highScore = CandyCrashGame.gameRecord.getHighScore();
    }

    /**
     * Builds the non-board actors and installs the single stage touch listener that feeds
     * touchEventProcess.
     */
    private void createStageActor() {
        createInformationActor();
        createParticle();

        remainActorList = new ArrayList<CandyActor>();

        candySet = new CandySetActor();

        stage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {

                // Accepts touches in a square of side screenBaseWidth from the stage origin, which
                // is where the board lies: its height is rows * (width / cols), equal to the width
                // because rows equals cols.
                if (x >= 0 && x <= screenBaseWidth &&
                        y >= 0 && y <= screenBaseWidth)  // main panel
                {
                    touchEventProcess(CANDY_MATRIX_ACTOR, x, y);
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Positions the header labels and the level-end bonus labels relative to the stage size. The
     * four header labels share one font scale, shrunk only when the high-score label is wider than
     * two thirds of the width; a 480-wide stage and a 400-wide label give 320 / 400 = 0.8.
     */
    private void setStaticActorLayout() {
        float scaleX = screenBaseWidth;
        float scaleY = screenBaseHeight;
        float fontScale = 1;

        if (scaleX * 2 / 3 < highScoreLabel.getWidth())
            fontScale = scaleX * 2 / 3 / highScoreLabel.getWidth();

        highScoreLabel.setFontScale(fontScale);
        levelLabel.setFontScale(fontScale);
        scoreLabel.setFontScale(fontScale);
        targetScoreLabel.setFontScale(fontScale);

        // Vertical shift of 7% of the stage height applied to every header row.
        float deltaY = 0.07f * scaleY;

        highScoreLabel.setX((scaleX - highScoreLabel.getWidth()) / 2 + 70 - 5);
        highScoreLabel.setY(11.0f * scaleY / 12 - deltaY + highScoreLabel.getHeight() / 2 - 8);

        // Horizontal space left after the level and target labels; a quarter of it sets the side
        // margin for both.
        float diff = (scaleX - levelLabel.getWidth() - targetScoreLabel.getWidth());
        levelLabel.setX(diff / 4 + 65);
        levelLabel.setY(5.0f * scaleY / 6 * 1.03f + 5 - deltaY + levelLabel.getHeight() / 2);

        targetScoreLabel.setX(scaleX - (diff / 4 + targetScoreLabel.getWidth()) + 110);
        targetScoreLabel.setY(5.0f * scaleY / 6 * 1.03f - deltaY + targetScoreLabel.getHeight() / 2);

        scoreLabel.setX((scaleX - scoreLabel.getWidth()) / 2 + 70);
        scoreLabel.setY(-5 + 3.0f * scaleY / 4 * 1.06f - deltaY + scoreLabel.getHeight() / 2);

        // The bonus label is scaled to exactly 40% of the stage width and the remaining-count
        // label below to 70%, whatever their text width at this point.
        fontScale = 0.4f * scaleX / bonusLabel.getWidth();
        bonusLabel.setFontScale(fontScale);
        bonusLabel.setX((scaleX - bonusLabel.getWidth() * fontScale) / 2);
        bonusLabel.setY(-15 + (scaleY - bonusLabel.getHeight() * fontScale) * 0.6f);

        fontScale = 0.7f * scaleX / candyRemainLabel.getWidth();
        candyRemainLabel.setFontScale(fontScale);
        candyRemainLabel.setX((scaleX - candyRemainLabel.getWidth() * fontScale) / 2);
        // The Y uses the bonus label's height times this label's own font scale, placing it at 40%
        // of the free height, below the bonus label at 60%.
        candyRemainLabel.setY((scaleY - bonusLabel.getHeight() * fontScale) * 0.4f);
    }

    /**
     * Adds the background first so it draws beneath everything, then the header labels; the
     * selection score label is added hidden. Runs after show() has cleared the stage actors.
     */
    private void initialStageActorLayout() {
        bgImage.setPosition(0, 0);
        bgImage.setWidth(screenBaseWidth);
        bgImage.setHeight(screenBaseHeight);
        setStaticActorLayout();
        stage.addActor(bgImage);

        stage.addActor(levelLabel);
        stage.addActor(highScoreLabel);
        stage.addActor(targetScoreLabel);
        stage.addActor(scoreLabel);

        selectCandyScoreLabel.setVisible(false);
        stage.addActor(selectCandyScoreLabel);
    }

    /**
     * Maps grade to a square board: 6x6 for easy, 7x7 for medium, 8x8 for hard.
     */
    private void setMatrixRowsAndCols() {
        switch (grade) {
            case CandyCrashGame.EASY:
                candyMatrixCols = 6;
                candyMatrixRows = 6;
                break;
            case CandyCrashGame.MEDIUM:
                candyMatrixCols = 7;
                candyMatrixRows = 7;
                break;
            case CandyCrashGame.HARD:
                candyMatrixCols = 8;
                candyMatrixRows = 8;
                break;
        }
    }

    /**
     * Allocates the three board arrays at the current size and drops any previous board, so
     * setMatrixRowsAndCols must run first.
     */
    private void createCandyMatrix() {
        candyMatrix = new int[candyMatrixRows][candyMatrixCols];
        selectedFlagMatrix = new int[candyMatrixRows][candyMatrixCols];
        candyActorMatrix = new CandyActor[candyMatrixRows][candyMatrixCols];
    }

    /**
     * Creates all labels and images from the shared font and regions once per screen; the initial
     * texts only give a starting size, and most are replaced before display.
     */
    private void createInformationActor() {
        levelLabel = new Label("Level:10",
                new Label.LabelStyle(resource.bitmapFont, new Color(1, 1, 1, 1)));
        highScoreLabel = new Label("000000",
                new Label.LabelStyle(resource.bitmapFont, new Color(1, 1, 1, 1)));
        targetScoreLabel = new Label("target:100000",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        scoreLabel = new Label("score:000000",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));

        bonusLabel = new Label("Bonus 2000",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        candyRemainLabel = new Label("00 fruit remaining",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));

        levelInfoLabel = new Label("Stage 1",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        targetInfoLabel = new Label("Your target score is 1000",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        gameoverLabel = new Label("Game Over",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));

        selectCandyScoreLabel = new Label("00 blocks 000 points",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        selectCandyScoreLabel.setFontScale(1);

        // create candy score label pool
        Label tmpScoreLabel;
        for (int i = 0; i < SCORE_LABEL_POOL_SIZE; i++) {
            tmpScoreLabel = new Label("",
                    new Label.LabelStyle(resource.bitmapFont,
                            new Color(1, 1, 1, 1)));
            tmpScoreLabelPool.add(tmpScoreLabel);
        }

        stageClear = new Image(resource.labelStageClearRgn);

        sweetLabel = new Image(resource.labelSweetRgn);
        yummyLabel = new Image(resource.labelYummyRgn);
        tastyLabel = new Image(resource.labelTastyRgn);

        bgImage = new Image(resource.gameBgRgn);
    }

    /**
     * Each pool starts with 10 effects and keeps at most 20 freed ones, per ParticleEffectPool's
     * initial capacity and maximum.
     */
    private void createParticle() {
        particlepoolArray = new ArrayList<ParticleEffectPool>();
        for (ParticleEffect p : resource.particleArray)
            particlepoolArray.add(new ParticleEffectPool(p, 10, 20));
        particleActor = new ParticleActor();
    }

    /**
     * Returns the first pooled label not currently on the stage, with its leftover actions dropped
     * so an earlier flight cannot move it; if every label is in use, it creates a new one and
     * keeps it in the pool. A label becomes free when playUpdateScoreAnimation takes it off the
     * stage on arrival.
     */
    private Label getTmpScoreLabel() {
        Label tmpScoreLabel;

        for (int i = 0; i < tmpScoreLabelPool.size(); i++) {
            if (!stage.getActors().contains(tmpScoreLabelPool.get(i), false)) {
                tmpScoreLabelPool.get(i).clearActions();
                return tmpScoreLabelPool.get(i);
            }
        }

        tmpScoreLabel = new Label("",
                new Label.LabelStyle(resource.bitmapFont,
                        new Color(1, 1, 1, 1)));
        tmpScoreLabelPool.add(tmpScoreLabel);
        tmpScoreLabel.clearActions();
        return tmpScoreLabel;
    }

    /**
     * Writes progress to gameRecord. With bIsFinish set, a met target saves the next level and the
     * score without a board, and a missed target resets to level 1 and 0. Game over also resets.
     * Otherwise the level, score and current board are saved so show() can resume them. The high
     * score is saved in every case.
     */
    private void saveGameContext() {
        if (bIsFinish) {
            if (bIsFinishTarget) {
                CandyCrashGame.gameRecord.setLevel(level + 1);
                CandyCrashGame.gameRecord.setScore(curScore);
                CandyCrashGame.gameRecord.setCandyMatrix(null, 0, 0);
            } else {
                CandyCrashGame.gameRecord.setLevel(1);
                CandyCrashGame.gameRecord.setScore(0);
                CandyCrashGame.gameRecord.setCandyMatrix(null, 0, 0);
            }
            CandyCrashGame.gameRecord.setGrade(grade);
        } else if (bIsGameOver) {
            CandyCrashGame.gameRecord.setLevel(1);
            CandyCrashGame.gameRecord.setScore(0);
            CandyCrashGame.gameRecord.setGrade(grade);
            CandyCrashGame.gameRecord.setCandyMatrix(null, 0, 0);
        } else {
            CandyCrashGame.gameRecord.setLevel(level);
            CandyCrashGame.gameRecord.setScore(curScore);
            CandyCrashGame.gameRecord.setGrade(grade);
            CandyCrashGame.gameRecord.setCandyMatrix(candyMatrix, candyMatrixRows, candyMatrixCols);
        }
        CandyCrashGame.gameRecord.setHighScore(highScore);
    }

    /**
     * Fills each cell with a random type from 1 to maxRnd (3 easy, 4 medium, 5 hard) and gives the
     * matching actor its type and two regions: candyResArray index type - 1 and the one five
     * places later. Requires candyActorLayoutReset to have created the actors first.
     */
    private void setCandyMatrix(int rows, int cols) {
        int maxRnd = 5; // 5: hard, 4: middle, 3: easy

        switch (grade) {
            case CandyCrashGame.EASY:
                maxRnd = 3;
                break;
            case CandyCrashGame.MEDIUM:
                maxRnd = 4;
                break;
            case CandyCrashGame.HARD:
                maxRnd = 5;
                break;
        }

        for (int i = 0; i < rows; i++)
            for (int j = 0; j < cols; j++) {
                // MathUtils.random(int, int) includes both bounds, so an easy board uses types 1,
                // 2 and 3.
                candyMatrix[i][j] = MathUtils.random(1, maxRnd);
                candyActorMatrix[i][j].setCandyImage(
                        resource.candyResArray.get(candyMatrix[i][j] - 1),
                        resource.candyResArray.get(candyMatrix[i][j] - 1 + 5));
                candyActorMatrix[i][j].setType(candyMatrix[i][j]);
            }
    }

    /**
     * Lifts each candy above its cell by j * 150 + 500 units and sends it back down over one
     * second. Every actor therefore lands at the same moment, and columns further right fall from
     * higher and so move faster; a candy in column 2 starts 800 units above its cell.
     */
    private void prepareLevelStartAnimation() {
        float delay;

        for (int j = 0; j < candyMatrixCols; j++) {
            delay = j * 150 + 500;
            for (int i = 0; i < candyMatrixRows; i++) {
                if (candyMatrix[i][j] == 0)
                    continue;

                candyActorMatrix[i][j].clearActions();
                candyActorMatrix[i][j].setY(i * candyHeight + delay);
                // Only actors in the top row or the rightmost column carry the landing-sound step;
                // on a 6x6 board that is 11 actors, all finishing together.
                if (j != candyMatrixCols - 1 && i != candyMatrixRows - 1)
                    candyActorMatrix[i][j].addAction(
                            Actions.moveTo(candyActorMatrix[i][j].getX(),
                                    i * candyHeight, 1f));
                else
                    candyActorMatrix[i][j].addAction(
                            Actions.sequence(
                                    Actions.moveTo(candyActorMatrix[i][j].getX(),
                                            i * candyHeight, 1f),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (CandyCrashGame.gameContext.bIsPlaySound)
                                                resource.landSound.play();
                                        }
                                    })));
            }
        }
    }

    /**
     * Shows "Stage n", which slides in from beyond the right edge to the centre in 0.5 s, holds 1
     * s, leaves past the left edge in 0.5 s and then removes itself. The font is only enlarged, to
     * a third of the stage width, when the text is narrower than that.
     */
    private void playLevelInfoAnimation() {
        levelInfoLabel.clearActions();
        levelInfoLabel.setText("Stage " + level);

        float scaleX = screenBaseWidth;
        float scaleY = screenBaseHeight;
        float fontScale = 1f;

        if (scaleX / 3 > levelInfoLabel.getWidth())
            fontScale = scaleX / 3 / levelInfoLabel.getWidth();

        levelInfoLabel.setFontScale(fontScale);

        float startX = scaleX + 10;
        float startY = (scaleY - levelInfoLabel.getHeight() * fontScale) / 2;
        float middleX = (scaleX - levelInfoLabel.getWidth() * fontScale) / 2;
        float endX = 0 - levelInfoLabel.getWidth() * fontScale - 10;

        levelInfoLabel.setPosition(startX, startY);
        levelInfoLabel.setZIndex(100);

        levelInfoLabel.addAction(
                Actions.sequence(
                        Actions.moveTo(middleX, startY, 0.5f),
                        Actions.delay(1f),
                        Actions.moveTo(endX, startY, 0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                stage.getActors().removeValue(levelInfoLabel, false);
                            }
                        }
                        )));
        stage.addActor(levelInfoLabel);
    }

    /**
     * Runs alongside the level banner but starts 0.5 s later and sits a third of the way up. Once
     * off screen it removes itself and calls playLevelStartAnimation, so the candies drop in only
     * after both banners have passed.
     */
    private void playTargetInfoAnimation() {
        targetInfoLabel.clearActions();
        targetInfoLabel.setText("Your target score is " + targetScore);

        float scaleX = screenBaseWidth;
        float scaleY = screenBaseHeight;
        float fontScale = 1f;

        // The font scale becomes 4/5 of the stage width divided by the label width when the text
        // is either wider than the stage or narrower than 4/5 of it; only a text between those two
        // widths keeps scale 1.
        if (scaleX < targetInfoLabel.getWidth() ||
                scaleX * 4 / 5 > targetInfoLabel.getWidth())
            fontScale = scaleX * 4 / 5 / targetInfoLabel.getWidth();

        targetInfoLabel.setFontScale(fontScale);

        float startX = scaleX + 10;
        float startY = (scaleY - targetInfoLabel.getHeight() * fontScale) / 3;
        float middleX = (scaleX - targetInfoLabel.getWidth() * fontScale) / 2;
        float endX = 0 - targetInfoLabel.getWidth() * fontScale - 10;

        targetInfoLabel.setPosition(startX, startY);
        targetInfoLabel.setZIndex(100);

        targetInfoLabel.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.moveTo(middleX, startY, 0.5f),
                        Actions.delay(1f),
                        Actions.moveTo(endX, startY, 0.5f),
                        Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            stage.getActors().removeValue(
                                                    targetInfoLabel, false);
                                            playLevelStartAnimation();
                                        }
                                    }
                        )));
        stage.addActor(targetInfoLabel);
    }

    /**
     * Adds the actors of all non-empty cells for the drop-in and keeps input locked until a helper
     * actor fires 1.1 s later, just after the 1 s fall. A board with no adjacent pair then ends
     * the level at once.
     */
    private void playLevelStartAnimation() {
        prepareLevelStartAnimation();
        bPlayAnimation = true;

        for (int i = 0; i < candyMatrixRows; i++)
            for (int j = 0; j < candyMatrixCols; j++) {
                if (candyMatrix[i][j] == 0)
                    continue;

                candyActorMatrix[i][j].setVisible(true);
                stage.addActor(candyActorMatrix[i][j]);
            }

        // Actor with nothing to draw, used only as a timer; it removes itself after firing.
        final Actor tmpActor = new Actor();
        tmpActor.addAction(Actions.sequence(
                        Actions.delay(1.1f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                bPlayAnimation = false;

                                if (checkFinish())
                                    levelFinishProcess();

                                stage.getActors().removeValue(tmpActor, false);
                            }
                        })
                )
        );
        stage.addActor(tmpActor);
    }

    /**
     * Flashes the sweet image four times below the score label (0.1 s hidden, 0.1 s shown, 0.8 s
     * in total) and then takes it off the stage. It is scaled to half the stage width unless its
     * width already lies between half and the full width.
     */
    private void playSweetAnimation() {
        sweetLabel.clearActions();

        float scaleX = screenBaseWidth;
        float fontScale = 1f;

        if (scaleX < sweetLabel.getWidth() ||
                scaleX / 2 > sweetLabel.getWidth())
            fontScale = scaleX / 2 / sweetLabel.getWidth();

        // An Image uses actor scale rather than font scale, so width times scale is its drawn
        // width for the centring below.
        sweetLabel.setScale(fontScale);

        float x = (scaleX - sweetLabel.getWidth() * fontScale) / 2;
        float y = scoreLabel.getY() - sweetLabel.getHeight() * fontScale * 1.1f;

        sweetLabel.setPosition(x, y);
        sweetLabel.setZIndex(10);
        sweetLabel.addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.visible(true),
                        Actions.delay(0.1f),
                        Actions.visible(false))),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stage.getActors().removeValue(sweetLabel, false);
                    }
                })));
        stage.addActor(sweetLabel);

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.sweetSound.play();
    }

    /**
     * Same flash, sizing and placement as playSweetAnimation, with the yummy image and sound.
     */
    private void playYummyAnimation() {
        yummyLabel.clearActions();

        float scaleX = screenBaseWidth;
        float fontScale = 1f;

        if (scaleX < yummyLabel.getWidth() ||
                scaleX / 2 > yummyLabel.getWidth())
            fontScale = scaleX / 2 / yummyLabel.getWidth();

        yummyLabel.setScale(fontScale);

        float x = (scaleX - yummyLabel.getWidth() * fontScale) / 2;
        float y = scoreLabel.getY() - yummyLabel.getHeight() * fontScale * 1.1f;

        yummyLabel.setPosition(x, y);
        yummyLabel.setZIndex(10);
        yummyLabel.addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.visible(true),
                        Actions.delay(0.1f),
                        Actions.visible(false))),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stage.getActors().removeValue(yummyLabel, false);
                    }
                })));
        stage.addActor(yummyLabel);

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.yummySound.play();
    }

    /**
     * Same flash, sizing and placement as playSweetAnimation, with the tasty image and sound.
     */
    private void playTastyAnimation() {
        tastyLabel.clearActions();

        float scaleX = screenBaseWidth;
        float fontScale = 1f;

        if (scaleX < tastyLabel.getWidth() ||
                scaleX / 2 > tastyLabel.getWidth())
            fontScale = scaleX / 2 / tastyLabel.getWidth();

        tastyLabel.setScale(fontScale);

        float x = (scaleX - tastyLabel.getWidth() * fontScale) / 2;
        float y = (scoreLabel.getY() - tastyLabel.getHeight() * fontScale * 1.1f);

        tastyLabel.setPosition(x, y);
        tastyLabel.setZIndex(10);
        tastyLabel.addAction(Actions.sequence(
                Actions.repeat(4, Actions.sequence(
                        Actions.delay(0.1f),
                        Actions.visible(true),
                        Actions.delay(0.1f),
                        Actions.visible(false))),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stage.getActors().removeValue(tastyLabel, false);
                    }
                })));
        stage.addActor(tastyLabel);

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.tastySound.play();
    }

    /**
     * Plays when the score first passes the target. The stamp starts scaled to the full stage
     * width at two thirds of the height, then shrinks in 0.5 s to at most a sixth of the width
     * while dropping 70 units. After a 0.5 s wait it slides over 0.8 s to just right of the score
     * label, where it stays.
     */
    private void playStageClearAnimation() {
        stageClear.clearActions();

        float scaleX = screenBaseWidth;
        float scaleY = screenBaseHeight;
        float fontScale1 = 1f;
        float fontScale2;
        float fontScale3;

        if (scaleX / 6 < stageClear.getWidth())
            fontScale1 = scaleX / 6 / stageClear.getWidth();

        fontScale3 = (scaleX) / stageClear.getWidth();
        stageClear.setScale(fontScale3);

        fontScale2 = fontScale1;

        float startX = (scaleX - stageClear.getWidth() * fontScale3) / 2;
        float startY = (scaleY - stageClear.getHeight() * fontScale3) / 3 * 2;

        stageClear.setPosition(startX, startY);
        stageClear.setZIndex(11);

        float endX = (scaleX - stageClear.getWidth() * fontScale2) / 2;
        float endY = (scaleY - stageClear.getHeight() * fontScale2) / 3 * 2 - 70;

        // Centres the small stamp in the gap between the score label's right edge and the stage's
        // right edge, then moves it 30 units further left.
        float endX2 = scaleX - (scaleX - (scoreLabel.getX() + scoreLabel.getWidth()) - stageClear.getWidth() * fontScale2) / 2 - stageClear.getWidth() * fontScale2 - 30;
        float endY2 = 10 + scoreLabel.getY();
        endY2 += 0.005f * scaleY;

        levelLabel.setY((float) (scaleY * 0.76));
        // Sets the level label back to the Y that setStaticActorLayout computes.
        levelLabel.setY(5 + 5.0f * scaleY / 6 * 1.03f - 0.07f * scaleY + levelLabel.getHeight() / 2);

        stageClear.addAction(
                Actions.sequence(
                        Actions.parallel(
                                Actions.scaleTo(fontScale2, fontScale2, 0.5f),
                                Actions.moveTo(endX, endY, 0.5f)),
                        Actions.delay(0.5f),
                        Actions.moveTo(endX2, endY2, 0.8f)));
        stage.addActor(stageClear);

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.stageClear.play();
    }

    /**
     * Places the stamp directly at its small resting spot beside the score label, without
     * animation; continueLevel uses this when a resumed level already beats its target.
     */
    private void setStageClearFlag() {
        stageClear.clearActions();

        float scaleX = screenBaseWidth;
        float fontScale2;

        fontScale2 = scaleX / 6 / stageClear.getWidth();
        stageClear.setScale(fontScale2);
        stageClear.setZIndex(11);

        // Same centring in the gap right of the score label as in playStageClearAnimation, without
        // the 30-unit shift.
        float endX = scaleX - (scaleX - (scoreLabel.getX() + scoreLabel.getWidth()) - stageClear.getWidth() * fontScale2) / 2 - stageClear.getWidth() * fontScale2;
        float endY = scoreLabel.getY();

        stageClear.setPosition(endX, endY);
        stage.addActor(stageClear);
    }

    /**
     * Called when a flying score label arrives: parses its text back into the points it carried,
     * so the text must be a plain integer as removeCandy writes it. The score is then added and
     * shown with six digits. The first time the score goes strictly above the target, the
     * stage-clear animation plays, and a new high score updates its label at once.
     */
    private void updateScore(String tmpScoreStr) {
        int tmpScore = Integer.valueOf(tmpScoreStr);
        curScore += tmpScore;
        scoreLabel.setText(String.format("%06d", curScore));

        if (!bIsFinishTarget && curScore > targetScore) {
            bIsFinishTarget = true;
            playStageClearAnimation();
        }

        if (curScore > highScore) {
            highScore = curScore;
            highScoreLabel.setText(String.format("%06d", highScore));
        }
    }

    /**
     * Takes a pooled label, starts it at the touch point, waits delay seconds and flies it to
     * (dstX, dstY) in 0.3 s. On arrival it leaves the stage, which frees it for reuse, and its
     * points are added through updateScore.
     */
    private void playUpdateScoreAnimation(String text,
                                          int srcX, int srcY, int dstX, int dstY, float delay) {
        final Label tmpScore;

        tmpScore = getTmpScoreLabel();
        tmpScore.setText(text);
        tmpScore.setPosition(srcX, srcY);
        tmpScore.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.moveTo(dstX, dstY, 0.3f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        stage.getActors().removeValue(tmpScore, false);
                        updateScore(tmpScore.getText().toString());
                    }
                })));

        stage.addActor(tmpScore);
    }

    /**
     * Shows the particle actor for 0.5 s, after which it is removed and its effect list emptied,
     * and schedules fallCandy 0.02 s later through a helper actor. fallCandy releases the input
     * lock set here once the candies have settled.
     */
    private void playCandyRemovingAnimation() {
        bPlayAnimation = true;
        particleActor.addAction(
                Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            public void run() {
                                stage.getActors().removeValue(particleActor, false);
                                particleList.clear();
                            }
                        })));
        if (!stage.getActors().contains(particleActor, false))
            stage.addActor(particleActor);

        final Actor tmpActor = new Actor();
        tmpActor.addAction(
                Actions.sequence(
                        Actions.delay(0.02f),
                        Actions.run(new Runnable() {
                            public void run() {
                                fallCandy();
                                stage.getActors().removeValue(tmpActor, false);
                            }
                        })));
        stage.addActor(tmpActor);
    }

    /**
     * Raises "Game Over" from below the screen to the middle in 1 s, holds it 4 s, then removes it
     * and calls game.gotoMenuScreen(true). The font is enlarged to two thirds of the stage width
     * when the text is narrower.
     */
    private void playGameOverAnimation() {
        gameoverLabel.clearActions();

        float scaleX = screenBaseWidth;
        float scaleY = screenBaseHeight;
        float fontScale = 1f;

        if (scaleX * 2 / 3 > gameoverLabel.getWidth())
            fontScale = scaleX * 2 / 3 / gameoverLabel.getWidth();

        gameoverLabel.setFontScale(fontScale);

        float startX = (scaleX - gameoverLabel.getWidth() * fontScale) / 2;
        float startY = -50;
        float endX = startX;
        float endY = (scaleY - gameoverLabel.getHeight() * fontScale) / 2;

        gameoverLabel.setPosition(startX, startY);
        gameoverLabel.setZIndex(100);

        gameoverLabel.addAction(
                Actions.sequence(
                        Actions.moveTo(endX, endY, 1f),
                        Actions.delay(4f),
                        Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            stage.getActors().removeValue(
                                                    gameoverLabel, false);
                                            game.gotoMenuScreen(true);
                                        }
                                    }
                        )));
        stage.addActor(gameoverLabel);

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.gameOverSound.play();
    }

    /**
     * Order matters: reset clears the per-level flags, including bIsFinishTarget, before
     * updateLevelInfo recomputes that flag for the new level, and startLevel then builds a new
     * random board.
     */
    private void nextLevel() {
        reset();
        updateLevelInfo();
        startLevel();
    }

    /**
     * Returns the target for a level from the table below: level 0 gives 500, level 1 gives 1000,
     * level 5 gives 5500 and level 36 gives 200000, while any other level gets 20000000.
     */
    private int getTargetScore(int level) {
        int tmpTargetScore = BASE_TARGET_SCORE;

        for (int i = 1; i < level + 1; i++) {
            tmpTargetScore += (i) * TARGET_SCORE_STEP;
        }

        switch (level) {
            case 0:
                tmpTargetScore = 500;
                break;
            case 1:
                tmpTargetScore = 1000;
                break;
            case 2:
                tmpTargetScore = 2000;
                break;
            case 3:
                tmpTargetScore = 3000;
                break;
            case 4:
                tmpTargetScore = 4000;
                break;
            case 5:
                tmpTargetScore = 5500;
                break;
            case 6:
                tmpTargetScore = 7500;
                break;
            case 7:
                tmpTargetScore = 10000;
                break;
            case 8:
                tmpTargetScore = 13000;
                break;
            case 9:
                tmpTargetScore = 16000;
                break;
            case 10:
                tmpTargetScore = 20000;
                break;                //10
            case 11:
                tmpTargetScore = 25000;
                break;
            case 12:
                tmpTargetScore = 30000;
                break;
            case 13:
                tmpTargetScore = 35000;
                break;
            case 14:
                tmpTargetScore = 40000;
                break;
            case 15:
                tmpTargetScore = 45000;
                break;    //15
            case 16:
                tmpTargetScore = 50000;
                break;
            case 17:
                tmpTargetScore = 55000;
                break;
            case 18:
                tmpTargetScore = 60000;
                break;
            case 19:
                tmpTargetScore = 65000;
                break;
            case 20:
                tmpTargetScore = 70000;
                break;    //20
            case 21:
                tmpTargetScore = 75000;
                break;
            case 22:
                tmpTargetScore = 80000;
                break;
            case 23:
                tmpTargetScore = 85000;
                break;
            case 24:
                tmpTargetScore = 90000;
                break;
            case 25:
                tmpTargetScore = 95000;
                break;
            case 26:
                tmpTargetScore = 100000;
                break;
            case 27:
                tmpTargetScore = 105000;
                break;
            case 28:
                tmpTargetScore = 110000;
                break;
            case 29:
                tmpTargetScore = 120000;
                break;
            case 30:
                tmpTargetScore = 130000;
                break;    //30
            case 31:
                tmpTargetScore = 140000;
                break;
            case 32:
                tmpTargetScore = 150000;
                break;
            case 33:
                tmpTargetScore = 160000;
                break;
            case 34:
                tmpTargetScore = 170000;
                break;
            case 35:
                tmpTargetScore = 180000;
                break;
            case 36:
                tmpTargetScore = 200000;
                break;
            default:
                tmpTargetScore = 20000000;
                break;
        }

        return tmpTargetScore;
    }

    /**
     * Stores the bonus and shows it, together with the given leftover count, on the two level-end
     * labels.
     */
    public void updateBonus(int curBonus, int candyRemainCount) {
        bonus = curBonus;
        candyRemainLabel.setText(String.format("%d fruit remaining", candyRemainCount));
        bonusLabel.setText(String.format("Bonus %d", bonus));
    }

    /**
     * Deducts the bonusScore entry for the index-th leftover, clamps at 0 and counts one leftover
     * off. The index must be below bonusScore.length, which computeBonus keeps by handling at most
     * six candies singly.
     */
    private void updateBonus(int scoreLevelIndex) {
        bonus -= bonusScore[scoreLevelIndex];
        if (bonus < 0)
            bonus = 0;
        updateBonus(bonus, --remainCount);
    }

    /**
     * Moves to the next level and its target with a fresh 2000 bonus. The carried score may
     * already exceed the new target; then the level starts as cleared and the stamp stays,
     * otherwise the stamp is removed. Ending level 1 with 2300 points meets the level-2 target of
     * 2000, so level 2 starts cleared.
     */
    private void updateLevelInfo() {
        level++;

        targetScore = getTargetScore(level);
        bonus = 2000;

        if (curScore <= targetScore) {
            bIsFinishTarget = false;
            stage.getActors().removeValue(stageClear, false);
        } else
            bIsFinishTarget = true;
    }

    /**
     * Marks the game as over, which makes saveGameContext reset the record, and plays the banner
     * that returns to the menu.
     */
    private void gameOver() {
        bIsGameOver = true;
        playGameOverAnimation();
    }

    /**
     * Called when no adjacent same-type pair is left. Collects the leftover candies top row first,
     * left to right, hands them to candySet and takes their own actors off the stage. candySet
     * blinks after 1.5 s, and computeBonus runs 3.3 s after the start (1.5 + 4 * 0.2 + 1). With no
     * leftovers, a timer actor calls computeBonus after 1 s.
     */
    private void levelFinishProcess() {
        Gdx.app.log(CandyCrashGame.LOG_TAG, "levelFinishProcess curScore:" + curScore);

        // Above 25000 points the application is asked for its rating prompt; the cast requires
        // Gdx.app to be a CandyCrashGameActive.
        if (curScore > 25000) {
            ((CandyCrashGameActive) Gdx.app).showRate();
        }

        remainActorList.clear();

        for (int i = candyMatrixRows - 1; i >= 0; i--) {
            for (int j = 0; j < candyMatrixCols; j++) {
                if (candyMatrix[i][j] != 0)
                    remainActorList.add(candyActorMatrix[i][j]);
            }
        }

        // Keeps input locked for the whole bonus sequence; updateScoreByBonus releases it.
        bPlayAnimation = true;

        remainCount = remainActorList.size();

        if (remainActorList.size() > 0) {
            for (int i = 0; i < remainActorList.size(); i++) {
                candySet.addCandy(remainActorList.get(i));
            }
            candySet.setVisible(true);
            candySet.addAction(Actions.sequence(
                    Actions.delay(1.5f),
                    Actions.repeat(4, Actions.sequence(
                            Actions.delay(0.1f),
                            Actions.visible(false),
                            Actions.delay(0.1f),
                            Actions.visible(true))),
                    Actions.delay(1f),
                    Actions.run(new Runnable() {
                        public void run() {
                            computeBonus();
                        }
                    })
            ));
            stage.addActor(candySet);

            for (int i = 0; i < remainActorList.size(); i++) {
                stage.getActors().removeValue(remainActorList.get(i), false);
            }
        } else {
            final Actor actor = new Actor();
            actor.addAction(
                    Actions.sequence(
                            Actions.delay(1f),
                            Actions.run(new Runnable() {
                                public void run() {
                                    computeBonus();
                                    stage.getActors().removeValue(actor, false);
                                }
                            })
                    ));
            stage.addActor(actor);
        }
    }

    /**
     * Removes the leftovers while counting the bonus down. The first n = min(leftovers, 6) candies
     * each get a particle actor, started 0.4 s apart, that removes the front candy of candySet,
     * shows a burst for 0.2 s and deducts that candy's bonus. After the n-th, the remaining
     * leftovers burst together 0.5 s later with no further deduction, and updateScoreByBonus runs
     * 1.8 s after that. Eight leftovers give single bursts at 0, 0.4 … 2.0 s, then two together,
     * and a bonus of 0.
     */
    private void computeBonus() {
        float dy;
        final int n;

        if (bonusScore.length > remainActorList.size())
            n = remainActorList.size();
        else
            n = bonusScore.length;

        bonusLabel.setText(String.format("Bonus %d", bonus));
        candyRemainLabel.setText(String.format("%d fruit remaining", remainCount));
        stage.addActor(bonusLabel);
        stage.addActor(candyRemainLabel);

        if (n > 0) {
            for (int i = 0; i < n; i++) {
                ArrayList<ParticleEffect> tmpParticleList = new ArrayList<ParticleEffect>();
                // Effect taken from the pool for this candy's type and centred on its cell.
                ParticleEffect tmp = particlepoolArray.get(remainActorList.get(i).getType() - 1).obtain();
                float x = remainActorList.get(i).getX();
                tmp.setPosition(candyWidth / 2 + x, remainActorList.get(i).getY() + candyHeight / 2);

                tmpParticleList.add(tmp);

                final ParticleActor tmpParticleActor = new ParticleActor();
                tmpParticleActor.setParticleList(tmpParticleList);
                tmpParticleActor.setVisible(false);

                final int index = i;
                dy = 0.4f * i;

                // Only the last single burst also schedules the group burst for the rest, so that
                // step runs once and after every deduction.
                if (i != n - 1)
                    tmpParticleActor.addAction(
                            Actions.sequence(
                                    Actions.delay(dy),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            candySet.removeFront();
                                            if (CandyCrashGame.gameContext.bIsPlaySound)
                                                resource.crashSound.play();
                                        }
                                    }),
                                    Actions.visible(true),
                                    Actions.delay(0.2f),
                                    Actions.visible(false),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            updateBonus(index);
                                        }
                                    })
                            ));
                else
                    tmpParticleActor.addAction(
                            Actions.sequence(
                                    Actions.delay(dy),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            candySet.removeFront();
                                            if (CandyCrashGame.gameContext.bIsPlaySound)
                                                resource.crashSound.play();
                                        }
                                    }),
                                    Actions.visible(true),
                                    Actions.delay(0.2f),
                                    Actions.visible(false),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            updateBonus(index);
                                        }
                                    }),
                                    Actions.run(new Runnable() {
                                        public void run() {
                                            ArrayList<ParticleEffect> tmpParticleList = new ArrayList<ParticleEffect>();
                                            // Starts at n, so only leftovers beyond the first six
                                            // are covered; with six or fewer the list is empty and
                                            // this actor just waits before updateScoreByBonus.
                                            for (int i = n; i < remainActorList.size(); i++) {
                                                ParticleEffect tmp = particlepoolArray.get(remainActorList.get(i).getType() - 1).obtain();
                                                float x = remainActorList.get(i).getX();
                                                tmp.setPosition(candyWidth / 2 + x, remainActorList.get(i).getY() + candyHeight / 2);
                                                tmpParticleList.add(tmp);
                                            }
                                            ParticleActor tmpParticleActor = new ParticleActor();
                                            tmpParticleActor.setParticleList(tmpParticleList);
                                            tmpParticleActor.setVisible(false);

                                            tmpParticleActor.addAction(
                                                    Actions.sequence(
                                                            Actions.delay(0.5f),
                                                            Actions.run(new Runnable() {
                                                                public void run() {
                                                                    candySet.removeAll();
                                                                    for (int i = 0; i < remainActorList.size(); i++)
                                                                        remainActorList.get(i).setVisible(false);
                                                                    // The crash sound plays here only when there were
                                                                    // leftovers beyond the first n.
                                                                    if (n < remainActorList.size() && CandyCrashGame.gameContext.bIsPlaySound)
                                                                        resource.crashSound.play();
                                                                }
                                                            }),
                                                            Actions.visible(true),
                                                            Actions.delay(0.3f),
                                                            Actions.visible(false),
                                                            Actions.delay(1.0f),
                                                            Actions.run(new Runnable() {
                                                                public void run() {
                                                                    updateScoreByBonus();
                                                                }
                                                            })
                                                    )
                                            );

                                            stage.addActor(tmpParticleActor);
                                        }
                                    })
                            ));

                stage.addActor(tmpParticleActor);
            }
        } else {
            // No leftovers: the bonus keeps its full value and is added after 3.5 s.
            final Actor actor = new Actor();
            actor.addAction(
                    Actions.sequence(
                            Actions.delay(3.5f),
                            Actions.run(new Runnable() {
                                public void run() {
                                    updateScoreByBonus();
                                }
                            })
                    ));
            stage.addActor(actor);
        }
    }

    /**
     * Ends the level: hides the bonus labels, adds the remaining bonus and updates the high score.
     * It then releases the input lock and goes to nextLevel if the score is strictly above the
     * target, otherwise to gameOver.
     */
    private void updateScoreByBonus() {
        stage.getActors().removeValue(candyRemainLabel, false);
        stage.getActors().removeValue(bonusLabel, false);
        curScore += bonus;

        scoreLabel.setText(String.format("%06d", curScore));

        if (curScore > highScore)
            highScore = curScore;
        highScoreLabel.setText(String.format("%06d", highScore));

        if (curScore > targetScore)
            bIsFinishTarget = true;

        bPlayAnimation = false;

        if (bIsFinishTarget)
            nextLevel();
        else
            gameOver();
    }

    /**
     * Creates a fresh actor for every cell, sized width / cols and placed at (col * size, row *
     * size); a 480-wide stage with 8 columns gives 60-unit cells.
     */
    private void candyActorLayoutReset() {
        candyWidth = screenBaseWidth / candyMatrixCols;
        candyHeight = candyWidth;

        for (int i = 0; i < candyMatrixRows; i++)
            for (int j = 0; j < candyMatrixCols; j++) {
                candyActorMatrix[i][j] = new CandyActor();
                candyActorMatrix[i][j].setWidth(candyWidth);
                candyActorMatrix[i][j].setHeight(candyHeight);
                candyActorMatrix[i][j].setX(j * candyWidth);
                candyActorMatrix[i][j].setY(i * candyHeight);
            }
    }

    /**
     * Builds a new random board and fills the header labels, then starts the level and target
     * banners with input locked; the end of the target banner triggers the drop-in.
     */
    private void startLevel() {
        candyActorLayoutReset();
        setCandyMatrix(candyMatrixRows, candyMatrixCols);

        levelLabel.setText(String.format("%d", level));
        targetScoreLabel.setText(String.format("%d", targetScore));
        highScoreLabel.setText(String.format("%06d", highScore));
        scoreLabel.setText(String.format("%06d", curScore));

        bPlayAnimation = true;
        playLevelInfoAnimation();
        playTargetInfoAnimation();
    }

    /**
     * Like startLevel but keeps the board loaded by loadMatrixInfo, and restores the stage-clear
     * stamp when the saved score already beats the target.
     */
    private void continueLevel() {
        levelLabel.setText(String.format("%d", level));
        targetScoreLabel.setText(String.format("%d", targetScore));
        highScoreLabel.setText(String.format("%06d", highScore));
        scoreLabel.setText(String.format("%06d", curScore));

        if (curScore > targetScore) {
            setStageClearFlag();
            bIsFinishTarget = true;
        }

        bPlayAnimation = true;
        playLevelInfoAnimation();
        playTargetInfoAnimation();
    }

    /**
     * Must be called before the screen is shown: show() uses these values to choose between a
     * fresh level and resuming from gameRecord, and a resumed game replaces the grade with the
     * saved one.
     */
    public void setIsNewGame(boolean isNewGame, int gradeSetting) {
        bIsNewGame = isNewGame;
        grade = gradeSetting;
    }

    /**
     * Saves the current progress to gameRecord through saveGameContext.
     */
    public void close(boolean isFinish) {
        saveGameContext();
    }

    /**
     * Clears the per-level flags, including the input lock, and the selection and leftover lists
     * before a level; the early return covers the case where the board arrays are not yet
     * allocated.
     */
    private void reset() {
        bIsFinish = false;
        bIsGameOver = false;
        bIsFinishTarget = false;
        bPlayAnimation = false;

        bSelected = false;

        remainActorList.clear();
        particleList.clear();
        sameCandyPosList.clear();

        candySet.clear();
        candySet.clearActions();

        if (selectedFlagMatrix == null)
            return;

        for (int i = 0; i < candyMatrixRows; i++)
            for (int j = 0; j < candyMatrixCols; j++)
                selectedFlagMatrix[i][j] = 0;
    }

    /**
     * Rebuilds the board from the saved matrix in gameRecord and creates actors only for non-empty
     * cells, so empty cells stay null in candyActorMatrix. The saved matrix must be at least as
     * large as the size derived from the restored grade. When no matrix is saved, a new random
     * board is generated.
     */
    private void loadMatrixInfo() {
        if (CandyCrashGame.gameRecord.getCandyMatrix() != null) {
            candyWidth = screenBaseWidth / candyMatrixCols;
            candyHeight = candyWidth;

            for (int i = 0; i < candyMatrixRows; i++) {
                for (int j = 0; j < candyMatrixCols; j++) {
                    candyMatrix[i][j] = CandyCrashGame.gameRecord.getCandyMatrix()[i][j];
                    if (candyMatrix[i][j] == 0)
                        continue;

                    candyActorMatrix[i][j] = new CandyActor();
                    candyActorMatrix[i][j].setWidth(candyWidth);
                    candyActorMatrix[i][j].setHeight(candyHeight);
                    candyActorMatrix[i][j].setX(j * candyWidth);
                    candyActorMatrix[i][j].setY(i * candyHeight);
                    candyActorMatrix[i][j].setType(candyMatrix[i][j]);
                    candyActorMatrix[i][j].setCandyImage(
                            resource.candyResArray.get(candyMatrix[i][j] - 1),
                            resource.candyResArray.get(candyMatrix[i][j] - 1 + 5));
                }
            }
        } else {
            candyActorLayoutReset();
            setCandyMatrix(candyMatrixRows, candyMatrixCols);
        }
    }

    /**
     * Obtains one effect per selected cell from the pool of its type and centres it on the cell.
     * Runs before removeCandy, which zeroes those cells and nulls their actors, because both the
     * type and the actor position are read here.
     */
    private void prepareAnimation() {
        ParticleEffect tmp;
        for (MatrixPosition p : sameCandyPosList) {
            tmp = particlepoolArray.get(candyMatrix[p.row][p.col] - 1).obtain();
            tmp.setPosition(candyActorMatrix[p.row][p.col].getX() + candyWidth / 2,
                    candyActorMatrix[p.row][p.col].getY() + candyHeight / 2);
            particleList.add(tmp);
        }
        particleActor.setParticleList(particleList);
    }

    /**
     * Empties the selected cells and plays the particle and fall sequence and a size banner. It
     * then sends one flying score label per removed candy, the i-th carrying 5 * (2i + 1) points;
     * the series 5, 15, 25 … sums to 5 * n², so three candies score 45. The labels start at the
     * touch point and leave 0.1 s apart.
     */
    private void removeCandy(float startX, float startY) {
        int nRemovedCandyCount;
        int lastScore = 0;
        float delay = 0;

        for (MatrixPosition p : sameCandyPosList) {
            candyMatrix[p.row][p.col] = 0;
            candyActorMatrix[p.row][p.col].setVisible(false);
            stage.getActors().removeValue(candyActorMatrix[p.row][p.col], false);
            candyActorMatrix[p.row][p.col] = null;
        }

        nRemovedCandyCount = sameCandyPosList.size();
        sameCandyPosList.clear();
        playCandyRemovingAnimation();

        if (CandyCrashGame.gameContext.bIsPlaySound)
            resource.crashSound.play();

        if (nRemovedCandyCount > TASTY_COUNT)
            playTastyAnimation();
        else if (nRemovedCandyCount > YUMMY_COUNT)
            playYummyAnimation();
        else if (nRemovedCandyCount > SWEET_COUNT)
            playSweetAnimation();

        for (int i = 0; i < nRemovedCandyCount; i++) {
            delay = i * 0.1f;
            // lastScore is 5 * i², so the label text is the difference between the consecutive
            // totals 5 * (i + 1)² and 5 * i².
            lastScore = i * i * 5;
            playUpdateScoreAnimation(String.valueOf((i + 1) * (i + 1) * 5 - lastScore),
                    (int) startX,
                    (int) startY,
                    (int) (scoreLabel.getX() + scoreLabel.getWidth() * 0.7) - 50,
                    (int) scoreLabel.getY(),
                    delay);
        }
    }

    /**
     * Clears the previous selection and its highlights, then flood-fills from (row, col); an empty
     * cell leaves the list empty, so the caller sees no group.
     */
    public void getSameCandy(int row, int col) {
        sameCandyPosList.clear();
        resetSelectedFlagMatrix();

        if (selectedFlagMatrix != null)
            for (int i = 0; i < candyMatrixRows; i++)
                for (int j = 0; j < candyMatrixCols; j++) {
                    // Only non-empty cells have actors; emptied cells are null in
                    // candyActorMatrix.
                    if (candyMatrix[i][j] != 0)
                        candyActorMatrix[i][j].setSelected(false);
                }

        if (candyMatrix[row][col] != 0) {
            int selectedCandyType = candyMatrix[row][col];
            searchSameCandy(row, col, selectedCandyType);
        }
    }

    /**
     * Recursive flood fill over the four orthogonal neighbours: a cell joins when it is on the
     * board, has the given type and is not yet visited. The visited flag stops the recursion,
     * whose depth can reach the cell count, at most 64 on the hard board. getSameCandy passes only
     * non-zero types, so empty cells never join.
     */
    public void searchSameCandy(int row, int col, int type) {
        if (!(row >= 0 && row < candyMatrixRows && col >= 0 && col < candyMatrixCols))
            return;

        if (type != candyMatrix[row][col] ||
                selectedFlagMatrix[row][col] != 0)
            return;

        sameCandyPosList.add(new MatrixPosition(row, col));
        selectedFlagMatrix[row][col] = 1;

        // search bottom
        searchSameCandy(row - 1, col, type);

        // search top
        searchSameCandy(row + 1, col, type);

        // search left
        searchSameCandy(row, col - 1, type);

        // search right
        searchSameCandy(row, col + 1, type);
    }

    /**
     * Compacts the board: in each column candies slide down to fill gaps from row 0 up, and
     * columns left empty are closed by moving later columns left. Each moved actor then animates
     * to its new cell over 0.12 s per cell travelled, taking the larger of the row and column
     * distances; a candy falling 2 rows and shifting 1 column moves in 0.24 s.
     */
    private void fallCandy() {
        boolean bLandFlag = false;
        ArrayList<CandyActor> tmpActorList = new ArrayList<CandyActor>();
        ArrayList<Position> tmpPositionList = new ArrayList<Position>();

        // nCurCol is the destination column, advanced only after a column that kept at least one
        // candy; nCurRow is the next free row in it.
        for (int i = 0, nCurCol = 0; i < candyMatrixCols; i++) {
            boolean bHaveBlank = false;
            int nCurRow = 0;

            for (int j = 0; j < candyMatrixRows; j++) {
                if (candyMatrix[j][i] == 0) {
                    bHaveBlank = true;
                    continue;
                }

                int tmpType = candyMatrix[j][i];

                // The destination is at or below and at or left of the source and is already free
                // at this point of the scan, so writing it loses no candy.
                if (nCurRow != j || nCurCol != i) {
                    tmpActorList.add(candyActorMatrix[j][i]);
                    tmpPositionList.add(new Position(nCurCol * candyWidth,
                            nCurRow * candyHeight));
                    candyMatrix[j][i] = 0;
                    candyActorMatrix[nCurRow][nCurCol] = candyActorMatrix[j][i];
                    candyActorMatrix[j][i] = null;
                }
                candyMatrix[nCurRow++][nCurCol] = tmpType;
                // A candy above an empty cell in its column has fallen, which turns on the landing
                // sound; a shift between columns alone does not.
                if (bHaveBlank)
                    bLandFlag = true;
            }
            if (nCurRow != 0)
                nCurCol++;
        }

        if (tmpActorList.size() > 0) {
            float dy = 0.12f;
            candyCount = 0;
            for (int i = 0; i < tmpActorList.size(); i++) {
                // Distances in cells from the actor's current position: n is rows fallen and m
                // columns moved left.
                float n = (tmpActorList.get(i).getY() - tmpPositionList.get(i).y) / candyHeight;
                float m = (tmpActorList.get(i).getX() - tmpPositionList.get(i).x) / candyWidth;
                if (n > m)
                    m = n;

                float time = m * dy;
                final boolean bTmpFlag = bLandFlag;
                final int tmpActorSize = tmpActorList.size();
                tmpActorList.get(i).addAction(
                        Actions.sequence(
                                Actions.moveTo(tmpPositionList.get(i).x,
                                        tmpPositionList.get(i).y, time),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bTmpFlag && CandyCrashGame.gameContext.bIsPlaySound)
                                            resource.landSound.play();

                                        // candyCount counts finished moves across all animated
                                        // actors; input unlocks and the finish check runs only
                                        // once the last of the tmpActorSize moves completes, so
                                        // no new fall starts before this one has settled.
                                        candyCount++;

                                        if (candyCount == tmpActorSize) {
                                            bPlayAnimation = false;
                                            if (checkFinish())
                                                levelFinishProcess();
                                        }
                                    }
                                })));
            }
        } else {
            // Nothing moved, so the lock is released at once and the finish check runs directly.
            bPlayAnimation = false;
            if (checkFinish())
                levelFinishProcess();
        }

    }

    /**
     * True when no cell has an orthogonal neighbour of its own type, so no group of two or more
     * can be selected; an empty board also counts as finished.
     */
    private boolean checkFinish() {
        for (int i = 0; i < candyMatrixRows; i++)
            for (int j = 0; j < candyMatrixCols; j++) {
                if (!haveNotSameCandy(i, j))
                    return false;
            }
        return true;
    }

    // check finish
    private boolean haveNotSameCandy(int row, int col) {
        // Empty cells never block the finish; any candy with a same-type cell above, below, left
        // or right does.
        boolean bNotSameCandy = true;
        int type = candyMatrix[row][col];

        if (type == 0)
            return bNotSameCandy;

        if (row > 0 && type == candyMatrix[row - 1][col])
            bNotSameCandy = false;
        else if (row < candyMatrixRows - 1 && type == candyMatrix[row + 1][col])
            bNotSameCandy = false;
        else if (col > 0 && type == candyMatrix[row][col - 1])
            bNotSameCandy = false;
        else if (col < candyMatrixCols - 1 && type == candyMatrix[row][col + 1])
            bNotSameCandy = false;

        return bNotSameCandy;
    }

    /**
     * Clears the flood-fill visited marks so the next search can reach every cell again.
     */
    private void resetSelectedFlagMatrix() {
        if (selectedFlagMatrix == null)
            return;

        for (int i = 0; i < candyMatrixRows; i++)
            for (int j = 0; j < candyMatrixCols; j++)
                selectedFlagMatrix[i][j] = 0;
    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Runs each time the screen is shown: routes input to the stage, clears all actors, then sets
     * up in dependency order. Score and grade come first because the grade sets the board size,
     * then allocation, reset and static layout, then either a fresh level or the saved board.
     */
    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
        stage.getActors().clear();

        setScoreAndGradeInfo();
        setMatrixRowsAndCols();
        createCandyMatrix();
        reset();
        initialStageActorLayout();

        if (bIsNewGame)
            startLevel();
        else {
            loadMatrixInfo();
            continueLevel();
        }
    }

    /**
     * Clears the frame, advances all actor actions by the frame time and draws; every game step
     * after setup runs inside these actions.
     */
    @Override
    public void render(float delta) {
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        Gdx.gl.glClearColor(0, 0, 0, 0);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Maps a touch to a cell and applies the two-tap rule: a tap inside the highlighted group
     * removes it, and any other tap selects the group under it, highlighting it only if it has at
     * least two candies.
     */
    private void touchEventProcess(int id, float x, float y) {
        switch (id) {
            case CANDY_MATRIX_ACTOR:
                if (bPlayAnimation)
                    return;
                int offsetX = (int) x;
                int offsetY = (int) y;
                // The cell size is truncated to an int, and because cells are square the row uses
                // the same size: with 480 width and 6 columns, a touch at (170, 90) gives column
                // 2, row 1. Results outside the grid are dropped below.
                int col = offsetX / (int) (screenBaseWidth / candyMatrixCols);
                int row = offsetY / (int) (screenBaseWidth / candyMatrixCols);
                if (!(row >= 0 && row < candyMatrixRows &&
                        col >= 0 && col < candyMatrixCols))
                    return;

                // prepareAnimation must read the selection before removeCandy clears it.
                if (canRemove(row, col)) {
                    prepareAnimation();
                    removeCandy(x, y);
                    bSelected = false;
                    return;
                }

                getSameCandy(row, col);
                if (sameCandyPosList.size() > 1) {
                    bSelected = true;
                    for (MatrixPosition p : sameCandyPosList)
                        candyActorMatrix[p.row][p.col].setSelected(true);

                    if (CandyCrashGame.gameContext.bIsPlaySound)
                        resource.selectSound.play();
                } else {
                    bSelected = false;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * True only when a group is selected and (row, col) is one of its cells.
     */
    private boolean canRemove(int row, int col) {
        boolean bCanRemove = false;

        if (!bSelected)
            return bCanRemove;

        for (MatrixPosition p : sameCandyPosList)
            if (p.row == row && p.col == col) {
                bCanRemove = true;
                break;
            }

        return bCanRemove;
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Frees the stage, the sprite batch and the pooled effects.
     */
    @Override
    public void dispose() {
        stage.clear();
        stage.dispose();
        batch.dispose();
        for (ParticleEffectPool p : particlepoolArray)
            p.clear();
    }
}
