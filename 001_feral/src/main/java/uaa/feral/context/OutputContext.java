/*
 * Collects simulation output as text rows in memory and writes them to CSV files. The named
 * constructor seeds the social and physical row lists with lines read back from the output paths.
 * recordWaterUseOutput then appends one row per living Person and one per HydrologicalUnit held in
 * this context, and recordAgentOutput and recordRelationshipEdge append further social rows.
 * compileOutput writes each non-empty list under its title line to a numbered file. The row lists
 * and title lines are state shared across these calls, and compileOutput does not clear the lists,
 * so each numbered file repeats all earlier rows.
 */
package uaa.feral.context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

import repast.simphony.context.DefaultContext;
import repast.simphony.engine.environment.RunEnvironment;
import repast.simphony.space.graph.Network;

import simphony.util.messages.MessageCenter;

import uaa.feral.physical.HydrologicalUnit;
import uaa.feral.social.Person;
import uaa.feral.util.FilterDataOutput;

/**
 * An output getter contexts that will have a tick finder for the elements with in it
 */
public class OutputContext extends DefaultContext<Object> {

    //Initial values
    public static String Delimiter = ",";
    /**
     * Shared by all instances and increased by every compileOutput call, whichever instance makes
     * it, so the first call writes files numbered 1 and the next writes files numbered 2.
     */
    private static int FileNumber = 1;

    //output
    private List<String> socialOutput = new ArrayList<String>();
    private List<String> physicalOutput = new ArrayList<String>();
    private String socialTitleLine;
    private String physicalTitleLine;

    //output files
    String physicalOutputFile = "../FERAL/FERAL_Data/Output/PhysicalDataOutput";
    /**
     * These are base paths without a number or ending. openOld reads them exactly as they stand,
     * while compileOutput adds FileNumber and ending, giving for example SocialDataOutput1.csv.
     */
    String socialOutputFile = "../FERAL/FERAL_Data/Output/SocialDataOutput";
    String ending = ".csv";

    //filters
    private FilterDataOutput fdo;

    //counts of accurate and inaccurate perceptions
    private int accuratePerceptions;
    /**
     * Both counts are reset on each recordWaterUseOutput call. The person pass fills them before
     * the hydrology pass appends them to every unit row.
     */
    private int inaccuratePerceptions;

    /**
     * Builds an empty context with no saved rows; openOld is not run, so fdo stays null for this
     * instance.
     */
    public OutputContext() {
        super();
        clear();
        socialOutput.clear();
    }

    /**
     * Both names are passed to DefaultContext. After clearing, openOld may replace either list
     * with lines already on disk.
     */
    public OutputContext(String output, String outputContext) {
        super(output, outputContext);
        clear();
        physicalOutput.clear();
        openOld();
    }


    /**
     * The two reads are separate, so a missing or unreadable social file does not stop the
     * physical read; on any exception or null result, a list keeps its current contents.
     */
    public void openOld() {
        // fdo is created only here and is reused by compileOutput to write the files.
        fdo = new FilterDataOutput();
        List<String> oldOutput;
        try {
            //input data       
            oldOutput = fdo.readTheseLines(socialOutputFile);
            if (oldOutput != null) {
                socialOutput = oldOutput;
            }
        } catch (Exception e) {
        }

        try {
            //input data
            oldOutput = fdo.readTheseLines(physicalOutputFile);
            if (oldOutput != null) {
                physicalOutput = oldOutput;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Columns come from socialTitleLine, which must already be set, either by recordWaterUseOutput
     * or by the setter. The title is split on "," rather than on Delimiter. The tick always comes
     * first. Every other column is read with the object's public no-arg "get" + name method,
     * inherited ones included. For example, "Tick,Id" at tick 5 gives
     * "5,<getId()>".
     */
    public void recordAgentOutput(Object o, int tick) {
        String[] getters = socialTitleLine.split(",");
        String time = Integer.toString(tick);
        String results = time;
        for (int i = 0; i < getters.length; i++) {
            String get = getters[i];
            if (!get.equalsIgnoreCase("Tick")) {
                Method m = null;
                try {
                    // getMethod finds only public methods; if none matches, the trace is printed
                    // and m stays null, so the invoke below then throws a NullPointerException to
                    // the caller.
                    m = o.getClass().getMethod("get" + get);
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }

                Object result = null;
                try {
                    result = m.invoke(o);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Values are joined with a literal comma, not Delimiter; a getter that returns
                // null also throws here.
                results = results + "," + result.toString();
            }
        }
        socialOutput.add(results);
    }

    public void recordRelationshipEdge(List<Double> results) {
        // Looks for a projection named "Population" on this context itself; without one, nothing
        // is recorded.
        if (this.getProjection("Population") != null) {
            Network network = (Network) this.getProjection("Population");
            String output;
            String value;
            // Adds one identical row for each step up to network.size(), built from all of results
            // joined by Delimiter with none trailing; for [1.0, 2.5], each row is "1.0,2.5".
            for (int i = 0; i < network.size(); i++) {
                output = "";
                for (int j = 0; j < results.size(); j++) {
                    Double result = results.get(j);
                    value = Double.toString(result);
                    if (j == results.size() - 1) {
                        output = output + value;
                    } else {
                        output = output + value + Delimiter;
                    }
                }
                socialOutput.add(output);
            }
        } else {
            return;
        }
    }

    /**
     * The person pass must run first, so that the perception counts it fills reach the unit rows.
     * Dead people are gathered and removed only after the loop, so the context is not changed
     * while it is being iterated.
     */
    public synchronized void recordWaterUseOutput() {
        List<Person> removePerson = new ArrayList<Person>();
        accuratePerceptions = 0;
        inaccuratePerceptions = 0;
        try {
            //tick information based on agent
            double tick = RunEnvironment.getInstance().getCurrentSchedule().getTickCount();
            String tickC = Double.toString(tick);

            //persons
            String id;
            String age;
            String quantityBelief;
            String quantityChangeBelief;
            String qualityBelief;
            String qualityChangeBelief;
            String sourceVisited;
            String otherSourceQuantityBelief;
            String otherSourceQChangeBelief;
            String output;

            String volume;
            String discharge;
            String quality;
            String timesVisited;
            String distanceToTown;

            Person p;
            HydrologicalUnit hu;
            if (getObjects(Person.class) != null) {
                // The default title is set only when none exists, so a title given through the
                // setter is kept; its columns must still match the fixed order written below.
                if (socialTitleLine == null) {
                    socialTitleLine =
                            "Tick,Id,Age,QuantityBelief,QuantityChangeBelief,QualityBelief,QualityChangegBelief,OtherSourceQuantityBelief,OtherSourceQuantityChangeBelief,SourceVisited";
                }
                Iterator ip = getObjects(Person.class).iterator();
                while (ip.hasNext()) {
                    p = (Person) ip.next();
                    //Not alive people are not added to output
                    if (!p.isAlive()) {
                        // These people count toward neither perception total and are removed from
                        // this context after the loop.
                        removePerson.add(p);
                        continue;
                    }
                    if (p.isAccuratePerception()) {
                        accuratePerceptions++;
                    } else {
                        inaccuratePerceptions++;
                    }

                    age = Integer.toString(p.getAge());
                    id = Long.toString(p.getId());
                    quantityBelief = Double.toString(p.getQuantityBelief());
                    quantityChangeBelief = Double.toString(p.getQuantityChangeBelief());
                    qualityBelief = Double.toString(p.getQualityBelief());
                    qualityChangeBelief = Double.toString(p.getQualityChangeBelief());
                    sourceVisited = Integer.toString(p.getSourceVisited());
                    otherSourceQuantityBelief = Double.toString(p.getOtherSourceQuantityBelief());
                    otherSourceQChangeBelief = Double.toString(p.getOtherSourceQuantityChangeBelief());
                    // The column order matches the default title, with SourceVisited written last
                    // even though it is read earlier.
                    output = tickC + Delimiter + id + Delimiter + age + Delimiter + quantityBelief + Delimiter
                            + quantityChangeBelief + Delimiter + qualityBelief + Delimiter + qualityChangeBelief +
                            Delimiter + otherSourceQuantityBelief + Delimiter + otherSourceQChangeBelief + Delimiter
                            + sourceVisited;

                    socialOutput.add(output);
                }
            }

            //hydrologicalUnits
            if (getObjects(HydrologicalUnit.class) != null) {
                if (physicalTitleLine == null) {
                    physicalTitleLine =
                            "Tick,Id,Volume,Discharge,Quality,TimesVisited,DistanceToTown,AccuratePerception,InaccuratePerception";
                }
                Iterator hi = getObjects(HydrologicalUnit.class).iterator();
                while (hi.hasNext()) {
                    hu = (HydrologicalUnit) hi.next();
                    id = Integer.toString(hu.getIdentification());
                    volume = Double.toString(hu.getVolume());
                    discharge = Double.toString(hu.getDischarge());
                    quality = Double.toString(hu.getQuality());
                    timesVisited = Integer.toString(hu.getTimesVisited());
                    distanceToTown = Double.toString(hu.getDistanceToTown());
                    // The two perception counts are totals over this call's living people, so
                    // every unit row at a tick carries the same pair.
                    output = tickC + Delimiter + id + Delimiter + volume + Delimiter + discharge + Delimiter + quality
                            + Delimiter + timesVisited + Delimiter + distanceToTown + Delimiter + accuratePerceptions + Delimiter
                            + inaccuratePerceptions;
                    physicalOutput.add(output);
                }
            }
        } catch (Exception e) {
            // Any failure is logged and the rest of this call's rows are skipped, but rows already
            // appended stay, and dead people are still removed below.
            MessageCenter.getMessageCenter(OutputContext.class).error("Problems with output context" +
                    "output recording", e);
        }

        if (!removePerson.isEmpty()) {
            this.removeAll(removePerson);
        }
    }

    /**
     * The capacity comes from the count of HydrologicalUnit objects in this context, not from iu;
     * PriorityQueue rejects a capacity below 1, so with no units in the context this throws
     * IllegalArgumentException.
     */
    public PriorityQueue<HydrologicalUnit> sortHydrology(Iterator iu) {
        int size = getObjects(HydrologicalUnit.class).size();
        PriorityQueue<HydrologicalUnit> unsettled = new PriorityQueue<HydrologicalUnit>(size,
                new Comparator<HydrologicalUnit>() {
                    @Override
                    public int compare(HydrologicalUnit o1, HydrologicalUnit o2) {
                        double distance = o1.getDistanceToTown();
                        double distance2 = o2.getDistanceToTown();

                        // Orders units by ascending distance to town, so poll returns the nearest
                        // unit first; iterating the queue directly does not follow that order.
                        return (distance < distance2 ? -1 : (distance == distance2 ? 0 : 1));
                    }
                });
        while (iu.hasNext()) {
            unsettled.add((HydrologicalUnit) iu.next());
        }
        return unsettled;
    }

    /**
     * Write failures are swallowed, the lists are kept, and FileNumber advances even when both
     * lists are empty and nothing is written.
     */
    public void compileOutput() {

        if (!socialOutput.isEmpty()) {
            try {
                fdo.printThisFile(socialOutput, socialTitleLine,socialOutputFile+FileNumber+ending);
            } catch (Exception e) {
            }
        }
        if (!physicalOutput.isEmpty()) {
            try {
                fdo.printThisFile(physicalOutput, physicalTitleLine,physicalOutputFile+FileNumber+ending);
            } catch (Exception e) {
            }
        }

        FileNumber++;
    }

    public List<String> getSocialOutput() {
        return socialOutput;
    }

    public void setSocialOutput(List<String> socialOutput) {
        this.socialOutput = socialOutput;
    }

    public List<String> getPhysicalOutput() {
        return physicalOutput;
    }

    public void setPhysicalOutput(List<String> physicalOutput) {
        this.physicalOutput = physicalOutput;
    }

    public String getSocialTitleLine() {
        return socialTitleLine;
    }

    /**
     * Sets the columns that recordAgentOutput reads; each name must match a public getter without
     * its "get" prefix, so "Tick,Age" calls getAge().
     */
    public void setSocialTitleLine(String socialTitleLine) {
        this.socialTitleLine = socialTitleLine;
    }

    public String getPhysicalTitleLine() {
        return physicalTitleLine;
    }

    public void setPhysicalTitleLine(String physicalTitleLine) {
        this.physicalTitleLine = physicalTitleLine;
    }

    public String getPhysicalOutputFile() {
        return physicalOutputFile;
    }

    /**
     * Changing a path after construction affects only later writes, because openOld already read
     * from the old path.
     */
    public void setPhysicalOutputFile(String physicalOutputFile) {
        this.physicalOutputFile = physicalOutputFile;
    }

    public String getSocialOutputFile() {
        return socialOutputFile;
    }

    public void setSocialOutputFile(String socialOutputFile) {
        this.socialOutputFile = socialOutputFile;
    }
}
