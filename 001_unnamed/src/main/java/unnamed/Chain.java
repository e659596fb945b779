package unnamed;
import java.util.List;
import java.nio.file.Path;
import geometry.*;
import javafx.util.Pair;
public class Chain {
 public Chain(Transform t, String d, double w, double h, double c, double s, List<Candidate> cs){}
 public void setPreferVector(boolean b){}
 public void configure(double a, double b, double c, Path p, double t, Coordinate r){}
 public void setReference(Coordinate r){}
 public void setChartPath(String s, int i){}
 public void setImagePath(String s, int i){}
 public Pair<Vector34[], Double> getPair(){return null;}
 public List<PathSample> getCandidates(){return null;}
}
