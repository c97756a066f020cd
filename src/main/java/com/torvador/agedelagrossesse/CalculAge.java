/*
 * Lets the user pick a date, then derives and shows pregnancy figures from it: the fertilisation
 * date (picked date plus 14 days), the time elapsed since then in weeks, days and months, the
 * amenorrhoea count two weeks higher, and a due date 270 days after fertilisation. The activity
 * only wires its buttons. The nested dialog fragment does all the arithmetic in its date callback
 * and writes straight into the activity's text fields, which the cancel button empties.
 */
package com.torvador.agedelagrossesse;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalculAge extends AppCompatActivity {

    /**
     * Views from the calcul_age layout; the picker fragment looks the same ids up again itself
     * rather than using these references.
     */
    private EditText editDate, editTextM, editTextSem, editTextFe, editAccmt, editSemAmeno;
    private ImageView imgChoixDate;
    private Button btAnnuler, btConseil;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calcul_age);

        initialize();

    }

    /**
     * Must run after setContentView, since every lookup here resolves against that layout.
     */
    private void initialize() {

        editDate= findViewById(R.id.edtCalendrier);
        imgChoixDate= findViewById(R.id.imgCalenddrier);
        editTextM= findViewById(R.id.edtNbMois);
        editTextSem= findViewById(R.id.edtNbSem);
        editSemAmeno= findViewById(R.id.edtNbSemAm);
        editTextFe= findViewById(R.id.edtResultFec);
        editAccmt= findViewById(R.id.edtAccouch);
        btAnnuler= findViewById(R.id.boutonAnnul);
        btConseil= findViewById(R.id.button2);

        imgChoixDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                showDatePickerDialog(imgChoixDate);

            }

        });


        btConseil.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                intent= new Intent(getApplicationContext(), Conseils.class);
                startActivity(intent);

            }

        });


        // Clears only the displayed texts; no computed value is kept elsewhere, so the next pick
        // starts afresh.
        btAnnuler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                editDate.setText("");
                editTextM.setText("");
                editTextFe.setText("");
                editTextSem.setText("");
                editSemAmeno.setText("");
                editAccmt.setText("");


            }
        });
    }

    /**
     * The view argument is not used; each call shows a new picker fragment under the tag
     * datePicker through the framework fragment manager.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");

    }

    /**
     * Its now calendar is taken once, when the fragment is created, and serves both as the
     * picker's initial date and as today in every elapsed-time sum.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        // Date du jour, utilisée pour le calcul
        java.util.Calendar now = java.util.Calendar.getInstance();

        // Use the current date as the default date in the picker
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            int year = now.get(java.util.Calendar.YEAR);
            int month = now.get(java.util.Calendar.MONTH);
            int day = now.get(java.util.Calendar.DAY_OF_MONTH);


            // Create a new instance of DatePickerDialog and return it

            return new DatePickerDialog(getActivity(), this, year, month, day);

        }

        public void onDateSet(DatePicker view, int year, int month, int day) {

            java.util.Calendar entree1 = java.util.Calendar.getInstance();

            // Built without zero padding, e.g. 5/3/2024; the same string is later shown as the
            // selected date.
            String dateSaisie= day+"/"+(month+1)+"/"+year;
            SimpleDateFormat sdf1 = new SimpleDateFormat ("dd/MM/yyyy");

            // Date saisie pour travailler avec
            try{

                java.util.Date date1= sdf1.parse(dateSaisie);
                entree1.setTime(date1);
                // If parsing fails, this add is skipped and entree1 keeps the current time, so the
                // later figures are measured from today.
                entree1.add(java.util.Calendar.DATE, 14);

            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // Fin du traitement Date Saisie

            String dateFec = sdf1.format(entree1.getTime());
            SimpleDateFormat sdf = new SimpleDateFormat ("dd/MM/yyyy");

            // Fec
            try{

                sdf.parse(dateFec);
                sdf1.parse(dateSaisie);

                // The parse of dateFec above set sdf's internal calendar, so cal holds the
                // fertilisation date at midnight; without that parse, cal would not reflect it.
                java.util.Calendar cal=sdf.getCalendar();
                java.util.Calendar date1Cal=now;

                // Whole days from fertilisation to today, truncated: fertilisation on 1 March and
                // today 15 April give 45.
                int nbjourss = (int)( (date1Cal.getTimeInMillis() -cal.getTimeInMillis() ) / (1000 * 60 * 60 * 24));

                // Les semaines d'aménorrhée comptent 2 semaines de plus que les semaines depuis la fécondation
                int nbSemaine=0;
                int nbMsem=0;
                int nbM=0;

                // Anything under a week, including a fertilisation date still in the future,
                // leaves all three counts at zero.
                if (nbjourss < 0 || nbjourss < 7) {

                    nbSemaine=0;
                    nbM=0;
                    nbMsem=0;

                } else if(nbjourss >= 7) {

                    // With 45 days: 6 full weeks, 8 amenorrhoea weeks, and 8/4 = 2 months.
                    nbSemaine=nbjourss/7;
                    nbMsem = 2+nbSemaine;
                    nbM=nbMsem/4;

                }

                // Jours restants après les semaines complètes
                int nbjoursM=0;
                // Leftover days after the full weeks; a negative day count leaves it at 0, and 45
                // days give 3.
                if(nbjourss>0 && nbjourss<7) {
                    nbjoursM=nbjourss%7;
                }  else if(nbjourss>=7){
                    nbjoursM=nbjourss%7;
                }
                // Declaration EDITTEXT

                EditText dateD = getActivity().findViewById(R.id.edtCalendrier);
                EditText nbMois = getActivity().findViewById(R.id.edtNbMois);
                EditText reFec = getActivity().findViewById(R.id.edtResultFec);
                EditText rSem = getActivity().findViewById(R.id.edtNbSem);
                EditText rSemAm = getActivity().findViewById(R.id.edtNbSemAm);
                EditText rAcc = getActivity().findViewById(R.id.edtAccouch);

                // Fin declaration
                // DateSelect == date de saisie
                dateD.setText(dateSaisie);

                //Fin dateSelect

                //Nombre de mois
                int mo,moF,nbMo;

                // entree1 moves from the fertilisation date back to the picked day, keeping its
                // time of day, so the month count below runs from the picked date.
                entree1.set(java.util.Calendar.YEAR, year);
                entree1.set(java.util.Calendar.MONTH, month);
                entree1.set(java.util.Calendar.DAY_OF_MONTH, day);

                /*******traitement date*****/

                double dif= (now.getTimeInMillis()-entree1.getTimeInMillis());

                // A picked date after today shows a toast and empties only the month field; the
                // date field is already filled and the other results keep their previous text.
                if(dif<0) {

                    Toast.makeText(getContext(), "Selectionnez une autre date.", Toast.LENGTH_SHORT).show();
                    nbMois.setText("");


                } else {

                    mo=entree1.get(java.util.Calendar.MONTH);

                    moF=now.get(java.util.Calendar.MONTH);

                    // Month difference ignoring the year; the branches below lower it by one when
                    // today's day of month is before the picked one, so it stays within 0 to 11.
                    nbMo=(moF+1)-(mo+1);

                    // The picked month is later in the calendar year, so it lies in an earlier
                    // year: picked 20 November and today 10 February give 12-11+2 = 3, then 2
                    // because the 10th is before the 20th.
                    if(nbMo<0) {

                        nbMo=12-(mo+1)+(moF+1);
                        int jEntree=entree1.get(java.util.Calendar.DAY_OF_MONTH);
                        int jF=now.get(java.util.Calendar.DAY_OF_MONTH);
                        if(jF<jEntree) {
                            nbMo=nbMo-1;
                        }

                    }  else if (nbMo==0) {

                        // Same month with the day not yet reached means almost a full year back,
                        // counted as 11.
                        int jEntree=entree1.get(java.util.Calendar.DAY_OF_MONTH);
                        int jF=now.get(java.util.Calendar.DAY_OF_MONTH);
                        if(jF<jEntree) {

                            nbMo=11;

                        }

                    }  else if (now.get(java.util.Calendar.DAY_OF_MONTH)<entree1.get(java.util.Calendar.DAY_OF_MONTH)) {

                        // Within one year, one month less too if today's day of month is before the picked one.
                        nbMo=nbMo-1;

                    }

                    if(nbMo<1 && nbjourss<30) {

                        nbMo=0;
                    }

                    // One full week but today's day of month is before the picked one: weeks drop
                    // to 0, amenorrhoea weeks to 2 and months to 0, while nbM and the leftover
                    // days keep their earlier values.
                    if(nbSemaine==1) {
                        int day1 = now.get(java.util.Calendar.DAY_OF_MONTH);
                        int day2 = entree1.get(java.util.Calendar.DAY_OF_MONTH);
                        if (day1 < day2) {
                            nbSemaine = 0;
                            nbMsem = 2;
                            nbMo = 0;
                        }
                    }
                    // Fewer than four full weeks since fertilisation always shows zero months,
                    // whatever the calendar difference gave.
                    if(nbSemaine<4) {
                        nbMo = 0;
                    }

                    /*** Date accouchement***/
                    java.util.Calendar entree2 = java.util.Calendar.getInstance();

                    try{

                        java.util.Date date2= sdf1.parse(dateFec);
                        entree2.setTime(date2);
                        // The due date is 270 days after fertilisation, taken from the reparsed
                        // string, so its time is midnight.
                        entree2.add(java.util.Calendar.DATE, 270);

                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }

                    String dateFinale =sdf1.format(entree2.getTime());

                    // The month, week, amenorrhoea, fertilisation and due date fields are written
                    // only on this branch.
                    nbMois.setText(nbMo + " mois |");
                    rSem.setText(nbSemaine + " semaines " + "| " + nbjoursM + " jours");
                    rSemAm.setText(nbM+ " mois " + "| " + nbMsem + " semaines " + "| " + nbjoursM + " jour(s)");
                    reFec.setText(dateFec);
                    rAcc.setText(dateFinale);

                }

            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }
    }

}
